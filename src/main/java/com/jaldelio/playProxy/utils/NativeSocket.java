package com.jaldelio.playProxy.utils;

import android.content.Context;
import android.net.Uri;

import com.jaldelio.playProxy.M3u8Proxy;
import com.jaldelio.playProxy.speed.ProxyCallback;
import cn.drarito.device.status.SpeedResult;

import java.util.ArrayList;

/**
 * Static facade over the native UDP socket and its DRM (MC) session.
 *
 * <p>State shared with {@link NativeSocketDrm} lives in static <b>public</b> fields;
 * UDP/DRM parameters live in {@link #drm}.
 */
public class NativeSocket {

    /** Packet size in bytes (7 TS packets of 188 bytes). */
    public static int udpPacketSize = 1316;
    /** Block size in bytes (6 packets). */
    public static int blockSize = udpPacketSize * 6;
    /** Number of blocks in the ring buffer. */
    public static int blockCount = 640;

    /** Number of fully filled blocks received so far (reset on stop). */
    public static int filledBlocks = 0;
    public static int pendingCount = 0;
    /** Ring buffer of blocks. */
    public static ArrayList<byte[]> blockBuffers = new ArrayList<byte[]>();
    /** Incremented on every stop. */
    public static int sessionId = 0;
    /** 0 while the native libraries are not loaded (M3u8Proxy.loadNativeLibs sets 1). */
    public static int loadState = 0;

    /** UDP / DRM runtime context. */
    private static NativeSocketDrm drm = new NativeSocketDrm();

    // ---------------------------------------------------------------------
    // Native methods
    // ---------------------------------------------------------------------

    public static native String getLocalIp();
    public static native String getLocalIp2();
    public static native String getLocalIp3();
    public static native String getDomainIp(String domain);

    /**
     * Measure the speed for the given host and path. The native side will populate
     * the provided {@link SpeedResult} instance.
     */
    private static native int getSpeed(String host, String path, int port, SpeedResult result);

    public static void clearLostRate() {
        drm.currentLostRate = 0.0f;
        drm.maxLostRate = 0.0f;
        drm.avgLostRate = 0.0f;
        drm.itvMCClearLostRate();
    }

    public static float getAvgLostRate() {
        return drm.avgLostRate;
    }

    public static float getLastLostRate() {
        return drm.currentLostRate;
    }

    public static long getLostBytes() {
        return (long) (drm.receivedBytes * drm.avgLostRate);
    }

    public static float getMaxLostRate() {
        return drm.maxLostRate;
    }

    public static long getReceivedBytes() {
        return drm.receivedBytes;
    }

    public static int getLiveServerTime() {
        return drm.liveServerTime;
    }

    /** Runs a native speed test against the given URI; errors leave the result as created. */
    public static SpeedResult getSpeed(Context ctx, String uriString, ProxyCallback callback) {
        SpeedResult result = new SpeedResult();
        try {
            Uri uri = Uri.parse(uriString);
            String host = uri.getHost();
            int port = uri.getPort();
            if (port < 0) {
                port = 80;
            }
            String path = uri.getPath();
            String query = uri.getQuery();
            if (query != null) {
                if (query == "") {
                    path += "?";
                } else {
                    path += "?" + query;
                }
            }
            if (CodecUtils.isBlank(path)) {
                path = "/";
            }

            M3u8Proxy.getInstance().init(ctx, callback);

            NativeSocket.getSpeed(host, path, port, result);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Configure UDP + DRM parameters consumed by the native UDP receiver.
     */
    public static void setUdpDrmParams(String keyUrl, String userAgent, String urlFragment,
                                       String userCertFilePath, String userKeyFilePath) {
        drm.keyUrl = keyUrl;
        drm.userAgent = userAgent;
        drm.urlFragment = urlFragment;
        drm.userCertFilePath = userCertFilePath;
        drm.userKeyFilePath = userKeyFilePath;
    }

    /** Start the native UDP listener. */
    public static void start(String ip, int port, int unused) {
        if (loadState == 0) {
            Logger.error("m3u8", "native part not loaded, udp not started");
            return;
        }
        drm.start(ip, port);
    }

    /** Stop the native UDP listener. */
    public static void stop(int unused) {
        if (loadState == 0) {
            return;
        }
        drm.stop();
    }
}
