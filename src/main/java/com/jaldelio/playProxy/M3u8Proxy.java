package com.jaldelio.playProxy;

import android.content.Context;
import android.util.Log;

import com.jaldelio.playProxy.speed.PlayLevel;
import com.jaldelio.playProxy.speed.ProxyCallback;
import com.jaldelio.playProxy.utils.CodecUtils;
import com.jaldelio.playProxy.utils.Clock;
import com.jaldelio.playProxy.utils.Logger;
import com.jaldelio.playProxy.utils.NativeSocket;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * m3u8 slice proxy
 */
public class M3u8Proxy {
    /**
     * Responder serving the generated URLs; its port goes into every URL built, so getFileProxyUrl
     * needs startServer or buildProxyUrl to have run first.
     */
    M3u8Responder proxyServer;
    /**
     * Optional log session; logMessage writes only while it is alive and has a socket.
     */
    ProxySession logSink;

    /**
     * Set only after both native libraries load; reset calls NativeSocket.stop only when this is
     * true.
     */
    boolean soLoaded;
    boolean hlsOnly = false;
    String taskId = "";
    // the files handed out by getProxyUrlWithType: the only ones a file request may read
    final Set<String> sharedFiles = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Set to true on every buildProxyUrl call.
     */
    public boolean active = false;

    M3u8Proxy() {

    }

    public static M3u8Proxy getInstance() {
        return M3u8ProxyHolder.INSTANCE;
    }

    /**
     * builds the local proxy url for the given source url
     *
     * @param m3u8Url      m3u8 url
     * @param proxyType    play level
     * @param isHttp       passed to the proxy as tsProxyOnDemand
     * @param toSeekPostln position to seek to when playing starts
     * @return proxy url
     */
    public String getProxyUrl(String m3u8Url, PlayLevel proxyType, boolean isHttp, int toSeekPostln) {
        return buildProxyUrl(m3u8Url, proxyType, isHttp, toSeekPostln, false);
    }

    /**
     * @param needToWait whether the proxy should wait until the m3u8 is cached
     * @return proxy url
     */
    public String buildProxyUrl(String m3u8Url, PlayLevel proxyType, boolean isHttp, int toSeekPosSeconds, boolean needToWait) {

        active = true;
        reset();
        startServer();

        if (m3u8Url.toLowerCase().startsWith("udp")) {
            try {
                String ra = "";
                int rp;

                String tmp = m3u8Url.substring(6);
                if (m3u8Url.toLowerCase().startsWith("udp://@"))
                    tmp = m3u8Url.substring(7);

                if (tmp.contains(":")) {
                    String[] tmps = tmp.split(":");
                    ra = tmps[0];
                    rp = Integer.valueOf(tmps[1], 10);
                } else
                    rp = Integer.valueOf(tmp, 10);

                Logger.info("m3u8", String.format("udp address: %s", m3u8Url));
                if (CodecUtils.isBlank(ra))
                    NativeSocket.start("127.0.0.1", rp, PlayProxyConfig.socketBufferCount);
                else
                    NativeSocket.start(ra, rp, PlayProxyConfig.socketBufferCount);
            } catch (Exception ex) {
                Logger.info("m3u8", String.format("init multi failed: %s", ex.toString()));
            }
        } else if (m3u8Url.toLowerCase().startsWith("multi")) {
            String rrip = "";
            int rrp = 0;
            String[] params = m3u8Url.split("/");
            for (String param : params) {
                String[] items = param.toLowerCase().split(":");
                if (items.length > 1) {
                    if (items[0].equalsIgnoreCase("ip"))
                        rrip = items[1];
                    else if (items[0].equalsIgnoreCase("port"))
                        rrp = Integer.parseInt(items[1], 10);
                }
            }

            // A missing ip or port (port 0) only logs an error; no socket is started.
            if (rrip.equalsIgnoreCase("") || rrp == 0)
                Logger.error("m3u8", "parse udp address failed: " + m3u8Url);
            else {
                Logger.info("m3u8", String.format("udp multi address: %s, %d", rrip, rrp));
                if (CodecUtils.isBlank(rrip))
                    NativeSocket.start("127.0.0.1", rrp, PlayProxyConfig.socketBufferCount);
                else
                    NativeSocket.start(rrip, rrp, PlayProxyConfig.socketBufferCount);
            }
        } else if (m3u8Url.toLowerCase().startsWith("http") && !m3u8Url.toLowerCase().endsWith(".ts")) {
            M3u8Manager.startOnlineManager(m3u8Url, proxyType);
        } else if (m3u8Url.toLowerCase().startsWith("taskid")) {
            taskId = m3u8Url.substring(9); // taskid://<id>
            OfflineSource taskItem = OfflineTaskStore.findTask(null, taskId);
            if (taskItem == null) {
                Logger.info("m3u8", "not found, taskId:" + taskId);
                // Returns an empty URL even though the server was already started above.
                return "";
            } else
                M3u8Manager.startOfflineManager(taskItem);
        }

        String proxyUrl = "";
        if (m3u8Url.toLowerCase().startsWith("http")) {
            if (m3u8Url.toLowerCase().endsWith(".ts")) {
                proxyUrl = String.format(Locale.getDefault(),
                        "http://127.0.0.1:%d/?tsUrl=%s", proxyServer.getPort(), URLEncoder.encode(m3u8Url));
            } else {
                proxyUrl = String.format(Locale.getDefault(),
                        "http://127.0.0.1:%d/proxy.m3u8?m3u8Url=%s&proxyType=%d&tsProxyOnDemand=%b&needWait=%b&vodSeekTo=%d",
                        proxyServer.getPort(), URLEncoder.encode(m3u8Url), proxyType.ordinal(), isHttp, needToWait, toSeekPosSeconds);
            }
        } else if (m3u8Url.toLowerCase().startsWith("local"))
            proxyUrl = String.format(Locale.getDefault(), "http://127.0.0.1:%d/?localUrl=%s", proxyServer.getPort(), URLEncoder.encode(m3u8Url));
        else if (m3u8Url.toLowerCase().startsWith("udp"))
            proxyUrl = String.format(Locale.getDefault(), "http://127.0.0.1:%d/?udpUrl=%s", proxyServer.getPort(), URLEncoder.encode(m3u8Url));
        else if (m3u8Url.toLowerCase().startsWith("multi"))
            proxyUrl = String.format(Locale.getDefault(), "http://127.0.0.1:%d/?multiUrl=%s", proxyServer.getPort(), URLEncoder.encode(m3u8Url));
        else if (m3u8Url.toLowerCase().startsWith("file"))
            proxyUrl = String.format(Locale.getDefault(), "http://{0}:%d/?fileUrl=%s", proxyServer.getPort(), URLEncoder.encode(m3u8Url));
        else if (m3u8Url.toLowerCase().startsWith("taskid"))
            proxyUrl = String.format(Locale.getDefault(), "http://127.0.0.1:%d/m3u8offline", proxyServer.getPort());

        Logger.info("m3u8", "m3u8Proxy url: " + proxyUrl);

        return proxyUrl;
    }

    /**
     * add content type to proxy url
     *
     * @param realUrl     real url
     * @param playUrlType host that replaces the {0} placeholder
     * @param contentType mime type
     * @return proxy url with content type
     */
    public String getProxyUrlWithType(String realUrl, String playUrlType, String contentType) {
        // Records the file before building the URL, so the responder accepts a file request for it
        // as soon as the URL is returned.
        sharedFiles.add(realUrl);
        // Goes through the full buildProxyUrl path, so this also resets statistics and restarts
        // sources. The replace only has an effect on fileUrl URLs, the only ones holding {0}.
        String proxyUrl = this.getProxyUrl(realUrl, PlayLevel.Unavailable, false, 0).replace("{0}", playUrlType);
        proxyUrl = new StringBuilder(proxyUrl).append("&contentType=").append(contentType).toString();
        Logger.info("m3u8", "m3u8Proxy url fixed: " + proxyUrl);
        return proxyUrl;
    }

    /**
     * Ring of up to five recent speeds, written by addSpeedSample and averaged by getAverageSpeed.
     */
    private List recentSpeeds = new ArrayList();
    private int speedIndex = 0;
    private int sampleCount = 0;

    /**
     * Keeps the last five speeds: the first five are appended, and after that speedIndex wraps
     * from 5 to 0 and overwrites the oldest entry.
     */
    public void addSpeedSample(int speed) {
        if (speedIndex > 4)
            speedIndex = 0;

        if (recentSpeeds.size() == 5)
            recentSpeeds.set(speedIndex, speed);
        else
            recentSpeeds.add(speed);
        speedIndex++;

        PlayProxyConfig.lastSpeed = speed;
    }

    /**
     * logMessage forwards a log line to the connected log session
     *
     * @param i log priority
     * @param m tag
     * @param d message
     */
    public void logMessage(int i, String m, String d) {
        // Drops the message silently when no live session with a socket exists.
        if (logSink == null || !logSink.isAlive() || logSink.socket == null)
            return;
        if (i == Log.ERROR) {
            d = "e-" + d;
        } else if (i == Log.WARN) {
            d = "w-" + d;
        }
        // Write failures are swallowed, so logging never throws to the caller.
        try {
            logSink.socket.write(d);
        } catch (IOException e) {

        }
    }

    private long seekTime = 0;

    public void setSeekTime(long time) {
        seekTime = time;
    }

    /**
     * loads the native libraries once
     */
    public void loadNativeLibs(Context app, ProxyCallback apiCallback) {
        // soLoaded turns true only after both loads succeed, so a failed attempt is retried on the
        // next call; hlsOnly is set to true either way.
        if (!soLoaded) {
            Logger.info("m3u8", "proxy version: " + PlayProxyConfig.version);

            hlsOnly = true;
            try {
                Logger.info("m3u8", "loading so(only hls)");
                System.loadLibrary("uitvenc");
                System.loadLibrary("uitvsock");
                Logger.info("m3u8", "loaded so(only hls)");
                soLoaded = true;
                NativeSocket.loadState = 1;
            } catch (Exception | UnsatisfiedLinkError ex) {
                Logger.error("m3u8", "load so failed(only hls): " + ex.toString());
            }
        }
    }

    public void setUserToken(String token) {
        PlayProxyConfig.applyUserToken(token);
    }

    /**
     * Integer average of the speed ring, e.g. 100, 150 and 200 give 150. With no samples it falls
     * back to the last speed, which reset sets to 0.
     */
    public int getAverageSpeed() {
        int size = recentSpeeds.size();
        if (size > 0) {
            int total = 0;
            for (int i = 0; i < size; ++i)
                total += (int) recentSpeeds.get(i);
            return total / size;
        }
        return PlayProxyConfig.lastSpeed;
    }

    /**
     * Ring of up to eight samples, written by recordSpeed and averaged by getAverageSample.
     */
    private List speedSamples = new ArrayList();
    private int sampleIndex = 0;
    private long lastSampleTime = 0;

    /**
     * Keeps a cumulative integer mean over all samples since reset. After a first sample of 100
     * and a second of 200: (100*1 + 200)/2 = 150. The sample also goes into the eight-slot ring,
     * and the value is returned unchanged.
     */
    public int recordSpeed(int newSample) {
        sampleCount++;
        if (sampleCount < 2) { // first time
            PlayProxyConfig.averageSpeed = newSample;
        } else {
            PlayProxyConfig.averageSpeed = (PlayProxyConfig.averageSpeed * (sampleCount - 1) + newSample) / sampleCount;
        }

        if (sampleIndex > 7)
            sampleIndex = 0;

        if (speedSamples.size() == 8) {
            speedSamples.set(sampleIndex, newSample);
        } else {
            speedSamples.add(newSample);
        }
        sampleIndex++;
        lastSampleTime = Clock.currentMillis();

        PlayProxyConfig.lastSample = newSample;

        return newSample;
    }

    public void init(Context app, ProxyCallback apiCallback) {
        loadNativeLibs(app, apiCallback);
    }

    public void setUserAgent(String agent) {
        PlayProxyConfig.userAgent = agent;
    }

    /**
     * Integer mean of the eight-sample ring; returns 0 when it is empty.
     */
    public int getAverageSample() {
        int avg = 0;
        int size = speedSamples.size();
        if (size > 0) {
            int total = 0;
            for (int i = 0; i < size; ++i)
                total += (int) speedSamples.get(i);
            avg = total / size;
        }
        return avg;
    }

    /**
     * Always labels the file as video/mp2t. Unlike getProxyUrlWithType, it neither restarts the
     * proxy nor adds the file to sharedFiles.
     */
    public String getFileProxyUrl(String fileUrl) {
        String proxyUrl = String.format(Locale.getDefault(), "http://127.0.0.1:%d/?fileUrl=%s", proxyServer.getPort(), URLEncoder.encode(fileUrl));
        proxyUrl = new StringBuilder(proxyUrl).append("&contentType=video/mp2t").toString();
        return proxyUrl;
    }

    public float getLastLostRate() {
        return NativeSocket.getLastLostRate();
    }

    public float getAvgLostRate() {
        return NativeSocket.getAvgLostRate();
    }

    public float getMaxLostRate() {
        return NativeSocket.getMaxLostRate();
    }

    public long getSeekTime() {
        return seekTime;
    }

    /**
     * Clears every statistic and the matching PlayProxyConfig fields, stops the manager, stops the
     * responder, and stops native sockets if loaded. The responder object is kept so startServer
     * can restart it on the same port.
     */
    public void reset() {
        Logger.info("m3u8", "m3u8 proxy stopping");

        lostRateA = 0;
        lostRateB = 0;
        lostRateC = 0;
        statTime = 0;
        statCount = 0;
        recentSpeeds.clear();
        speedIndex = 0;
        sampleCount = 0;
        seekTime = 0;
        lastSampleTime = 0;
        sampleIndex = 0;
        speedSamples.clear();

        PlayProxyConfig.lastSpeed = 0;
        PlayProxyConfig.averageSpeed = 0;
        PlayProxyConfig.lastSample = 0;

        M3u8Manager.stop();

        if (proxyServer != null)
            proxyServer.stop();

        if (soLoaded)
            NativeSocket.stop(100);

        Logger.info("m3u8", "m3u8 proxy stopped");
    }

    public boolean isRunning() {
        return proxyServer != null && proxyServer.isAlive();
    }

    /**
     * Reuses a live responder, or restarts a stopped one on its old port. Only when there is none,
     * or the restart throws, does it scan ports from 57757 upward, e.g. taking 57758 if 57757 is
     * busy.
     */
    public void startServer() {
        if (proxyServer != null) {
            if (proxyServer.isAlive()) {
                Logger.info("m3u8", "m3u8 proxy started, port: " + String.valueOf(proxyServer.getPort()));
                return;
            } else {
                try {
                    Logger.info("m3u8", "m3u8 proxy started, port: " + String.valueOf(proxyServer.getPort()));
                    proxyServer.start();
                    return;
                } catch (IOException e) {
                }
            }
        }

        int port;
        for (port = 57757; port < 58000; ++port) {
            try {
                proxyServer = new M3u8Responder(port);
                proxyServer.start();
                Logger.info("m3u8", "m3u8 proxy started, port: " + String.valueOf(port));
                break;
            } catch (IOException ex) {
                Logger.warn("m3u8", "launch m3u8 proxy failed，port: " + String.valueOf(port));
            }
        }

        // The loop ends at 58000 only when every port failed, and proxyServer then refers to the
        // last instance that failed to start.
        if (port >= 58000) {
            Logger.error("m3u8", "retried many times, launch m3u8 proxy failed");
        }
    }

    /**
     * Statistics that reset sets back to zero.
     */
    private float lostRateA = 0;
    private float lostRateB = 0;
    private float lostRateC = 0;
    private long statTime = 0;
    private int statCount = 0;

    private List lostSamples = new ArrayList();
    private int lostIndex = 0;
}
