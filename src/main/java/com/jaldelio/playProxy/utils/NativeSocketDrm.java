/*
 * Runs one UDP multicast session through native MC calls and copies the received transport-stream
 * bytes into the ring of blocks held in NativeSocket's static fields. start first ends any
 * previous session via stop, allocates the ring, starts a periodic sampling timer, hands the
 * stored URL, key and certificate settings to the native side, and then calls MCPlay. onReceive
 * packs incoming data into the current block 188 bytes at a time, moves around the ring, and logs
 * throughput and loss at most once a second. start, stop and onReceive all synchronize on the
 * instance, so a stop cannot run in the middle of a copy.
 */
package com.jaldelio.playProxy.utils;

import com.jaldelio.playProxy.M3u8Proxy;
import com.jaldelio.playProxy.PlayProxyConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * UDP/DRM (MC) session state and its lifecycle.
 */
public class NativeSocketDrm {

    private static final String TAG = "m3u8";

    // --- internal pointers / counters ----------------------------------
    private int writeOffset = 0;
    /**
     * Index of the ring block being filled, always in 0..blockCount-1; writeOffset is the next
     * free byte inside that block.
     */
    private int blockIndex = 0;
    private boolean firstPacketReceived = false;
    private long lastStatTime = 0;
    /** Total bytes delivered so far during the current session. */
    public long receivedBytes = 0;
    /** Raw JSON payload most recently returned by getMCInfo. */
    public String mcInfo = "";

    // --- stats parsed from mcInfo JSON ---------------------------------
    public int downloadSpeed = 0;
    public float currentLostRate = 0.0f;
    public float maxLostRate = 0.0f;
    public float avgLostRate = 0.0f;
    public int mcDelayTime = -1;
    public int liveServerTime = 0;
    public int errorType = 0;
    public int errorNo = 0;

    // --- UDP / DRM setup values ----------------------------------------
    public String keyUrl = "";
    public String userAgent = "";
    public String urlFragment = "";
    /** Path to the client certificate on disk. */
    public String userCertFilePath = "";
    /** Path to the client private key on disk. */
    public String userKeyFilePath = "";

    /**
     * The timer is created as a daemon, so it does not keep the JVM alive.
     */
    private Timer timer = null;
    private TimerTask sampleTask = null;
    int sampleIntervalMs = 40;

    int silentMs = 0;

    /**
     * 8 MiB scratch array (8 * 1024 * 1024 bytes).
     */
    byte[] sampleBuffer = new byte[1024 * 1024 * 8];

    private void startSampling() {
        sampleTask = new SampleTask(this);
        timer = new Timer(true);
        // The first run comes one interval after scheduling, then every sampleIntervalMs (40 ms by
        // default).
        timer.schedule(sampleTask, sampleIntervalMs, sampleIntervalMs);
    }

    private void stopSampling() {
        silentMs = 0;
        if (sampleTask != null) {
            sampleTask.cancel();
            sampleTask = null;
        }
        if (timer != null) {
            timer.cancel();
            // purge drops the cancelled task from the timer's queue before the reference is
            // released.
            timer.purge();
            timer = null;
        }
    }


    public synchronized void stop() {
        // Bumping the session id lets code that reads NativeSocket's shared state notice that the
        // ring it held has been discarded.
        NativeSocket.sessionId++;
        stopSampling();
        Logger.debug(TAG, "MCStop start");
        MCStop();
        Logger.debug(TAG, "MCStop end");
        // With the ring emptied, any onReceive that runs before the next start exits its loop at
        // once.
        NativeSocket.blockBuffers.clear();
        writeOffset = 0;
        blockIndex = 0;
        NativeSocket.filledBlocks = 0;
        NativeSocket.pendingCount = 0;
        lastStatTime = 0;
        firstPacketReceived = false;
        receivedBytes = 0;
    }

    public synchronized void start(String ip, int port) {
        // Calling stop first makes start safe to repeat: the old native session, timer and ring
        // are torn down before new ones exist.
        stop();

        downloadSpeed = 0;
        currentLostRate = 0.0f;
        maxLostRate = 0.0f;
        avgLostRate = 0.0f;
        mcDelayTime = -1;
        liveServerTime = 0;
        errorType = 0;
        errorNo = 0;

        NativeSocket.blockBuffers.clear();
        // Each block is 1316 * 6 = 7896 bytes, so 640 blocks take about 4.8 MiB.
        for (int i = 0; i < NativeSocket.blockCount; i++) {
            byte[] buffer = new byte[NativeSocket.blockSize];
            NativeSocket.blockBuffers.add(buffer);
        }

        Logger.debug(TAG, String.format("udp listen start, ip:%s, port:%d", ip, port));

        // Sampling is running before MCPlay, so data is polled as soon as the native side starts
        // producing it.
        startSampling();

        // All MC settings are pushed before MCPlay so that the native start sees the current key
        // URL, user agent and certificate paths.
        setMCUrl(String.format("udp://%s:%d", ip, port));
        setMCKeyUrl(keyUrl);
        setMCUserAgent(userAgent);
        setMCUrlFragment(urlFragment);
        setMCUserCertFilePath(userCertFilePath);
        setMCUserKeyFilePath(userKeyFilePath);

        Logger.debug(TAG, "MCPlay start");
        boolean ok = MCPlay();
        Logger.debug(TAG, String.format("MCPlay end: %b", ok));
    }

    public synchronized void onReceive(byte[] inputData, int length) {
        // Any nonzero error drops the data, except errorType 1 with errorNo 2, which is let
        // through.
        if (errorNo != 0 && (errorType != 1 || errorNo != 2)) {
            Logger.error("m3u8_err_udp", String.format("errorType: %d, errorNo: %d", errorType, errorNo));
            Logger.error("m3u8_err_throw", "2102");
            return;
        }
        long nowMs = Clock.currentMillis();
        if (!firstPacketReceived && mcDelayTime > -1) {
            firstPacketReceived = true;
            Logger.debug(TAG, String.format("received first package: %d ms", mcDelayTime));
            Logger.warn("m3u8_info_throw_MultiDelay", String.valueOf(mcDelayTime));
        }
        // Only whole 188-byte TS packets are copied; for length 1316 that is 7 packets, and any
        // trailing partial packet is ignored.
        int packetCount = length / 188;
        for (int p = 0; p < packetCount; p++) {
            if (NativeSocket.blockBuffers.isEmpty()) {
                break;
            }
            int offset = p * 188;
            byte[] target = NativeSocket.blockBuffers.get(blockIndex);
            System.arraycopy(inputData, offset, target, writeOffset, 188);
            writeOffset += 188;
            // The exact-equality test works because 7896 is 42 * 188, so writeOffset always lands
            // on the block size after 42 packets.
            if (writeOffset == NativeSocket.blockSize) {
                if (++blockIndex > NativeSocket.blockCount - 1) {
                    blockIndex = 0;
                }
                writeOffset = 0;
                NativeSocket.filledBlocks++;
                // The first filled block only sets the reference time; stats are logged only after
                // more than 1000 ms have passed since then.
                if (lastStatTime == 0) {
                    lastStatTime = nowMs;
                } else if (nowMs - lastStatTime > 1000) {
                    // downloadSpeed is divided by 8 before being recorded, e.g. 8000 becomes 1000.
                    M3u8Proxy.getInstance().recordSpeed(downloadSpeed / 8);
                    lastStatTime = nowMs;
                    Logger.info(TAG, String.format("received: %.2f MB", receivedBytes / 1024.0f / 1024.0f));
                    Logger.info(TAG, String.format("current MCInfo: %s", mcInfo));
                    if (currentLostRate >= PlayProxyConfig.lossThreshold) {
                        Logger.error("m3u8_err_throw", "2103");
                    }
                }
            }
        }
    }


    public native void setMCUrl(String url);
    public native void setMCKeyUrl(String keyUrl);
    public native void setMCUserAgent(String ua);
    public native void setMCUrlFragment(String fragment);
    public native void setMCUserCertFilePath(String path);
    public native void setMCUserKeyFilePath(String path);

    /**
     * Start MC (multicast) playback on the native side.
     *
     * @return {@code true} on success
     */
    public native boolean MCPlay();

    /** Stop MC (multicast) playback. */
    public native void MCStop();

    /**
     * Fill the caller-provided buffer with the next batch of raw TS bytes.
     *
     * @param output destination buffer
     * @return number of bytes written into {@code output}
     */
    public native int getMCSamples(byte[] output);

    /** Returns a JSON string of MC / UDP statistics. */
    public native String getMCInfo();

    /** Reset the accumulated lost-rate counters. */
    public native void itvMCClearLostRate();
}
