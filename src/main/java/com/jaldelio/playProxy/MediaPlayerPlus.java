/*
 * Wraps Android's MediaPlayer so playback goes through the shared M3u8Proxy. setDataSource and
 * setDataSourceWithLevel call prepareSource, which turns the URL into a proxy URL, blocks until
 * the proxy has an HLS playlist or enough UDP data, starts a one-second ProgressTimerTask and
 * hands the proxy URL to the base player. Proxy events arrive through ProxyEventHandler, which can
 * mark the player prepared, raise errors or call retryPlayback. The base player's prepared
 * callback arrives through PreparedForwarder, and both write the package-private fields here.
 * release, reset and stop set released to end a pending wait, and settings live in static
 * PlayProxyConfig fields shared by every instance.
 */
package com.jaldelio.playProxy;

import android.content.Context;
import android.media.MediaPlayer;

import com.jaldelio.playProxy.speed.PlayLevel;
import com.jaldelio.playProxy.speed.ProxyCallback;
import com.jaldelio.playProxy.utils.CodecUtils;
import com.jaldelio.playProxy.utils.Logger;
import com.jaldelio.playProxy.utils.NativeSocket;

import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaPlayerPlus extends MediaPlayer {
    /**
     * Counts sources prepared through the proxy across all instances; prepareSource bumps it for
     * every level except Unavailable and appends it to the proxy URL.
     */
    public static int playerSessionId = 0;

    /**
     * Daemon timer running ProgressTimerTask; replaced on each prepareSource and cancelled by
     * retryPlayback, release, reset and stop.
     */
    private Timer progressTimer;

    /**
     * URL, level and backup flag of the last prepareSource call, kept so retryPlayback can prepare
     * the same source again.
     */
    private String dataSourceUrl = "";
    private boolean cacheEnabled = false;
    private PlayLevel sourceLevel;

    /**
     * Set true by PreparedForwarder and by ProxyEventHandler on proxy errors; while false, the raw
     * position reads zero and prepareSource keeps waiting.
     */
    boolean prepared = false;
    /**
     * Set by release, reset and stop so a wait loop in prepareSource on another thread ends
     * without throwing; prepareSource clears it.
     */
    private boolean released = false;

    /**
     * Last value ProgressTimerTask passed as an info extra, used to skip repeating the same value.
     */
    int lastProgress = 0;

    /**
     * Added to the base player's position; retryPlayback carries it across a reset so the reported
     * position keeps counting from before the retry.
     */
    private int positionOffset = 0;

    /**
     * First TS timestamp seen since prepareSource, or -1 until one arrives; ProxyEventHandler
     * measures later timestamps from it.
     */
    int firstTsTimestamp = -1;
    /**
     * Player-level retries since the last non-retry prepareSource; ProxyEventHandler allows three
     * on errorCodePlayer, and the count also sets retryPlayback's delay.
     */
    int retryCount = 0;

    /**
     * When false, handleError drops proxy errors without resetting the proxy or calling the
     * listener.
     */
    private boolean errorEnabled = true;

    /**
     * User listeners are kept here because proxy events reach them through dispatchEvent,
     * notifyPrepared, handleError and handleInfo, not only through the base player.
     */
    PlayerEventListener eventListener;
    OnPreparedListener preparedListener;
    OnErrorListener errorListener;
    OnCompletionListener completionListener;
    OnInfoListener infoListener;

    /**
     * 初始化 MediaPlayerPlus
     *
     * @param context              上下文引用
     * @param proxyEventListener 代理事件监听
     */
    public MediaPlayerPlus(Context context, ProxyCallback proxyEventListener) {
        // The base prepared callback is fixed to PreparedForwarder; the overridden
        // setOnPreparedListener only stores the user listener, so prepared is set before that
        // listener runs.
        super.setOnPreparedListener(new PreparedForwarder(this));
        // Routes proxy events reported through Logger to this player via ProxyEventHandler;
        // release and stop detach it again.
        Logger.setListener(new ProxyEventHandler(this));
        M3u8Proxy.getInstance().init(context, proxyEventListener);
    }

    private Lock lock = new ReentrantLock();

    /**
     * 本地调用的 setDataSource 方法，内部实现是替换请求的url地址，从M3u8Proxy里获取。
     *
     * @param url   视频地址
     * @param level 播放级别
     */
    private void prepareSource(String url, PlayLevel level, boolean backup, boolean isRetry) throws IOException {
        int loopCount = 0;

        if (level != PlayLevel.Unavailable) {
            playerSessionId++;
            Logger.debug("", String.format("mediaPlayerPlus playerSessionId: %d", playerSessionId));
        }

        String proxyMedia;
        this.dataSourceUrl = url;
        this.sourceLevel = level;
        this.cacheEnabled = backup;

        lastProgress = 0;
        this.prepared = false;
        this.released = false;

        this.firstTsTimestamp = -1;

        // Re-arms the one-time BufferEnd notice in ProxyEventHandler for the new source.
        PlayProxyConfig.debugEnabled = false;

        M3u8Proxy.getInstance().setSeekTime(0);

        // A retry keeps its count so ProxyEventHandler's limit of three still applies.
        if (!isRetry) {
            retryCount = 0;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (level != PlayLevel.Unavailable) {
            proxyMedia = M3u8Proxy.getInstance().getProxyUrl(url, level, backup, 0);
            // Only http(s) URLs not ending in .ts wait for the playlist; a direct .ts URL, or any
            // scheme other than multi and udp, goes to the base player with no wait.
            if (this.dataSourceUrl.toLowerCase().startsWith("http")
                    && !this.dataSourceUrl.toLowerCase().endsWith(".ts")) {
                // Polls every 100 ms until the proxy's playbackSource is ready, capped at
                // connectTimeout*(connectRetries+1)/100+1 polls: 3000 and 2 give 9000/100+1 = 91
                // polls, about 9.1 s. The loop also ends early once prepared is set by a proxy
                // error or released by release, reset or stop.
                while (PlayProxyConfig.playbackSource == null || !PlayProxyConfig.playbackSource.ready) {
                    if (loopCount < (((PlayProxyConfig.connectTimeout * (PlayProxyConfig.connectRetries + 1)) / 100) + 1)
                            && !prepared && !released) {
                        try {
                            Logger.debug("", "m3u8 not ready, wait 100 ms");
                            Thread.sleep(100L);
                            loopCount++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // A timeout or proxy error throws IOException to the caller; only release,
                    // reset or stop leaves quietly, and the source is then still handed to the
                    // base player.
                    if (!released) {
                        Logger.error("", "hls failed or timeout");
                        throw new IOException("hls failed or timeout");
                    }
                    Logger.debug("", "invoked releaseSetDataSource(exit block)");
                    break;
                }
            } else if (this.dataSourceUrl.toLowerCase().startsWith("multi")
                    || this.dataSourceUrl.toLowerCase().startsWith("udp")) {
                // Waits until the native socket holds at least chunkSize bytes
                // (filledBlocks*blockSize). The cap is socketBufferCount/100+1 polls; udpTimeout
                // 1000 becomes 3000 in setUdpParams, giving 31 polls, about 3.1 s.
                while (NativeSocket.filledBlocks == 0
                        || (NativeSocket.filledBlocks * NativeSocket.blockSize) < PlayProxyConfig.chunkSize) {
                    if (loopCount < ((PlayProxyConfig.socketBufferCount / 100) + 1)
                            && !prepared && !released) {
                        try {
                            Logger.debug("", String.format("udp not ready(received:%dKB, desired:%dKB), wait 100 ms",
                                    (NativeSocket.filledBlocks * NativeSocket.blockSize) / 1024, PlayProxyConfig.chunkSize / 1024));
                            Thread.sleep(100L);
                            loopCount++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    if (!released) {
                        Logger.error("", "multi failed or timeout");
                        throw new IOException("multi failed or timeout");
                    }
                    Logger.debug("", "invoked releaseSetDataSource(exit block)");
                    break;
                }
            }
        } else {
            // The Unavailable level bypasses the proxy: the raw URL is played, with no wait and no
            // session id.
            proxyMedia = url;
        }

        // First tick after one second, then every second, on a daemon thread.
        progressTimer = new Timer(true);
        progressTimer.schedule(new ProgressTimerTask(this), 1000, 1000);

        String s = proxyMedia;
        if (level != PlayLevel.Unavailable) {
            // For example, the third source prepared in the process ends with &playerSessionId=3.
            s += "&playerSessionId=" + String.valueOf(playerSessionId);
        }
        super.setDataSource(s);
    }

    /**
     * 重试播放视频流
     */
    final void retryPlayback() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        try {
            // Backs off 500 ms more per retry: retryCount 1, 2 and 3 wait 1000, 1500 and 2000 ms.
            // The sleep runs on the caller's thread, which for proxy-driven retries is the thread
            // delivering the event.
            Thread.sleep(500 + (500 * retryCount));

            // With retryCount 0, only the delay happens and nothing is reloaded.
            if (retryCount != 0) {
                if (prepared) {
                    // reset zeroes positionOffset, so the total position is saved first and
                    // restored after; offset 20000 plus raw 5000 gives 25000 as the new offset.
                    int offset = positionOffset + getRawPosition();
                    reset();
                    positionOffset = offset;
                } else {
                    // Not yet prepared: only the proxy is reset before preparing again.
                    M3u8Proxy.getInstance().reset();
                }
            }

            if (retryCount != 0) {
                // isRetry true keeps retryCount; prepareAsync then reports back through
                // PreparedForwarder.
                prepareSource(dataSourceUrl, sourceLevel, cacheEnabled, true);
                prepareAsync();
            }
        } catch (InterruptedException e) {
        } catch (Exception ex) {
            // Failures are only logged; no error reaches the user's error listener from here.
            if (retryCount != 0) Logger.error("", "mediaPlayer " + ex.toString());
        }

    }

    /**
     * 获取缓冲值
     */
    public int getBufferedSize() {
        return M3u8Proxy.getInstance().getAverageSample();
    }

    public void setUdpParams(int udpTimeout, float udpLostRate, int udpStraightLost) {
        // Binds to all local addresses by default and keeps the current start buffer.
        setUdpParams(udpTimeout, udpLostRate, udpStraightLost, "0.0.0.0");
    }

    /**
     * @param localIp 本地地址，为空时不绑定
     */
    public void setUdpParams(int udpTimeout, float udpLostRate, int udpStraightLost, String localIp) {
        setUdpParams(udpTimeout, udpLostRate, udpStraightLost, localIp, PlayProxyConfig.chunkSize);
    }

    /**
     * Writes static PlayProxyConfig fields, so the values apply to every player and to the next
     * prepareSource; udpTimeout becomes the UDP wait cap and startPlayBuffer the byte count that
     * wait needs.
     */
    public void setUdpParams(int udpTimeout, float udpLostRate, int udpStraightLost, String localIp, int startPlayBuffer) {
        Logger.debug("", String.format("udpTimeout: %d, udpLostRate: %f, udpStraightLost: %d, loalIp: %s, startPlayBuffer: %d", udpTimeout, udpLostRate, udpStraightLost, localIp, startPlayBuffer));

        // fix timeout value before set
        if (udpTimeout == 1000) {
            // Only exactly 1000 is tripled; 999 or 1001 pass through unchanged.
            udpTimeout *= 3;
            Logger.debug("", String.format("udpTimeoutFixed: %d", udpTimeout));
        }
        // A blank address is stored as null in bindAddress.
        String ip = CodecUtils.isBlank(localIp) ? null : localIp;
        PlayProxyConfig.socketBufferCount = udpTimeout;
        PlayProxyConfig.lossThreshold = udpLostRate;
        PlayProxyConfig.maxCacheSize = udpStraightLost;
        PlayProxyConfig.chunkSize = startPlayBuffer;
        PlayProxyConfig.bindAddress = ip;
    }

    /**
     * m3u8Timeout and m3u8RetryTimes set the HLS wait cap in prepareSource; like the UDP values,
     * they are static and shared by all players.
     */
    public void setM3u8Params(int m3u8Timeout, int m3u8RetryTimes, int tsTimeout, int tsRetryTimes, int startPlayBuffer) {
        Logger.debug("", String.format("" +
                        "m3u8Timeout: %d, m3u8RetryTimes: %d, tsTimeout: %d, tsRetryTimes: %d, startPlayBuffer: %d",
                m3u8Timeout, m3u8RetryTimes, tsTimeout, tsRetryTimes, startPlayBuffer));

        PlayProxyConfig.connectTimeout = m3u8Timeout;
        PlayProxyConfig.connectRetries = m3u8RetryTimes;
        PlayProxyConfig.readTimeout = tsTimeout;
        PlayProxyConfig.readRetries = tsRetryTimes;
        PlayProxyConfig.maxBufferSize = startPlayBuffer;
    }

    protected void dispatchEvent(int errorCode, String playerMessageHeader, String playerMessageBody) {
        if (eventListener != null) eventListener.onPlayerEvent(errorCode, playerMessageHeader, playerMessageBody);
    }

    protected void notifyPrepared(MediaPlayer mediaPlayer) {
        if (preparedListener != null) preparedListener.onPrepared(mediaPlayer);
    }

    protected void handleError(MediaPlayer mediaPlayer, int i, int ex) {
        if (!errorEnabled) {
            Logger.debug("", String.format("enableError: %b", errorEnabled));
            return;
        }
        // The proxy is reset even when no error listener is set.
        M3u8Proxy.getInstance().reset();

        if (errorListener != null) {
            Logger.debug("", String.format("proxy onError, what:%d, extra:%d", i, ex));
            errorListener.onError(mediaPlayer, i, ex);
        }
    }

    public void setProxyAddress(String ip) {
        M3u8Proxy.getInstance().setUserToken(ip);
    }

    /**
     * 设置指定级别的视频源
     *
     * @param url   视频地址
     * @param level 播放级别
     */
    public void setDataSourceWithLevel(String url, PlayLevel level, boolean enableBackup) throws IOException {
        prepareSource(url, level, enableBackup, false);
    }

    public float getDownloadRate() {
        // Returns M3u8Proxy's last loss rate; getCacheRate and getCacheSpeed below return its
        // average and maximum loss rates.
        return M3u8Proxy.getInstance().getLastLostRate();
    }

    protected void handleInfo(MediaPlayer mp, int what, int extra) {
        if (infoListener != null) infoListener.onInfo(mp, what, extra);
    }

    public void setProxyHost(String host) {
        M3u8Proxy.getInstance().setUserAgent(host);
    }

    public float getCacheRate() {
        return M3u8Proxy.getInstance().getAvgLostRate();
    }

    public float getCacheSpeed() {
        return M3u8Proxy.getInstance().getMaxLostRate();
    }

    public String getHostName() {
        Pattern pattern = Pattern.compile("(?i)(http:\\/\\/|https:\\/\\/)([^\\.]+)(\\..+)", Pattern.CASE_INSENSITIVE);
        final Matcher m = pattern.matcher(this.dataSourceUrl);
        String host = "";
        if (m.find()) {
            host = m.group(2);
        }
        return host;
    }

    /**
     * 获取媒体播放当前位置（不含offset）
     *
     * @return 当前播放位置
     */
    public int getRawPosition() {
        // Returns 0 before preparation or if the base player throws; positionOffset is not added.
        int position = 0;
        try {
            if (this.prepared) {
                position = super.getCurrentPosition();
            }
        } catch (Exception ignored) {
        }
        return position;
    }

    /**
     * 重写获取媒体播放当前位置
     */
    @Override
    public int getCurrentPosition() {
        int position = 0;
        try {
            // Before preparation only the offset is reported, so a retry shows the saved position
            // until the new stream is ready; offset 25000 and base 3000 give 28000.
            position = this.prepared
                    ? super.getCurrentPosition() + this.positionOffset
                    : this.positionOffset;
        } catch (Exception ignored) {
        }
        return position;
    }

    @Override
    public void pause() {
        if (PlayProxyConfig.playbackSource != null) {
            PlayProxyConfig.playbackSource.lastPosition = 0;
        }
        Logger.debug("", "mediaPlayerPlus pausing");
        super.pause();
        Logger.debug("", "mediaPlayerPlus paused");
    }

    @Override
    public void release() {
        // Set first so a prepareSource wait on another thread ends quietly.
        released = true;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;

        positionOffset = 0;
        lastProgress = 0;

        // Detaches ProxyEventHandler so proxy events no longer reach this released player.
        Logger.setListener(null);

        eventListener = null;
        errorListener = null;
        completionListener = null;
        preparedListener = null;

        Logger.debug("", "mediaPlayerPlus releasing");
        super.release();
        Logger.debug("", "mediaPlayerPlus released");

        // The shared proxy is reset and the stored app context cleared only after the base player
        // is released.
        M3u8Proxy.getInstance().reset();
        PlayProxyConfig.appContext = null;
    }

    @Override
    public void reset() {
        // Unlike release and stop, reset keeps the listeners and the Logger link, so the player
        // can take a new source; prepareSource clears released again.
        released = true;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;

        positionOffset = 0;
        lastProgress = 0;

        Logger.debug("", "mediaPlayerPlus resetting");
        super.reset();
        Logger.debug("", "mediaPlayerPlus reset");

        M3u8Proxy.getInstance().reset();
    }

    @Override
    public void setDataSource(String url) throws IOException {
        // Plain setDataSource goes through the proxy at Level2Low with backup off.
        prepareSource(url, PlayLevel.Level2Low, false, false);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        super.setOnCompletionListener(onCompletionListener);
        completionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        // Registered with the base player and stored for handleError, so both base and proxy
        // errors reach this listener.
        super.setOnErrorListener(onErrorListener);
        errorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        // Stored for handleInfo, so proxy info codes reach the same listener as base player info.
        super.setOnInfoListener(onInfoListener);
        infoListener = onInfoListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        // super is not called: PreparedForwarder stays the base listener and forwards through
        // notifyPrepared.
        preparedListener = onPreparedListener;
    }

    @Override
    public void stop() {
        released = true;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = null;

        positionOffset = 0;
        lastProgress = 0;

        // Like release, stop detaches the Logger link and clears listeners, so proxy events no
        // longer reach this player.
        Logger.setListener(null);

        eventListener = null;
        errorListener = null;
        completionListener = null;
        preparedListener = null;

        Logger.debug("", "mediaPlayerPlus stopping");
        super.stop();
        Logger.debug("", "mediaPlayerPlus stopped");

        M3u8Proxy.getInstance().reset();
    }
}
