/*
 * Keeps an online playback source updated by polling while M3u8Manager.running is set. Each pass
 * creates the shared source if it is absent, resolves its variants, requests segments, and then
 * sleeps so passes start about bindTimeout milliseconds apart. Polling stops when the source has
 * ended, when the HTTPS flag changes between passes, on interruption, or on an error, which marks
 * the source failed.
 */
package com.jaldelio.playProxy;

import android.util.SparseIntArray;

import com.jaldelio.playProxy.speed.PlayLevel;
import com.jaldelio.playProxy.model.PlaybackSource;
import com.jaldelio.playProxy.utils.Clock;
import com.jaldelio.playProxy.utils.Logger;

class OnlinePollTask implements Runnable {
    private final String url;
    private final PlayLevel level;

    OnlinePollTask(String url, PlayLevel level) {
        this.url = url;
        this.level = level;
    }

    @Override
    public void run() {
        long lastReset = 0;
        int lastSource = -1;
        while (M3u8Manager.running) {
            long ms = Clock.currentMillis();
            // Refetch the master playlist every 30 seconds
            if (ms - lastReset > 30000L) {
                // lastReset starts at 0, so the first pass clears the cached text too.
                M3u8Manager.playlistText = "";
                lastReset = ms;
            }
            try {
                if (PlayProxyConfig.playbackSource == null) {
                    PlayProxyConfig.playbackSource = new PlaybackSource(url, level);
                }
                M3u8Manager.resolveVariants(PlayProxyConfig.playbackSource);
                // -1 means no pass has resolved yet. A later switch between HTTPS and HTTP clears
                // status codes, resets the source, logs 1003 and stops polling.
                if (!(lastSource == -1)) {
                    int MARK = PlayProxyConfig.playbackSource.isHttps ? 1 : 0;
                    if (lastSource != MARK) {
                        PlayProxyConfig.statusCodes = new SparseIntArray();
                        PlayProxyConfig.playbackSource.reset();
                        Logger.error("m3u8_err_throw", String.valueOf(1003));
                        return;
                    }
                }
                lastSource = PlayProxyConfig.playbackSource.isHttps ? 1 : 0;
                M3u8Manager.requestSegments(PlayProxyConfig.playbackSource);
                if (!PlayProxyConfig.playbackSource.ended && M3u8Manager.running) {
                    // With bindTimeout 2000, a 700 ms pass sleeps 1300 ms, and a pass of 2000 ms
                    // or more sleeps a fixed 1000 ms. A negative value means the clock went back,
                    // so the full timeout is used.
                    int elapsed = (int)(Clock.currentMillis() - ms);
                    if (elapsed < 0) {
                        Thread.sleep(PlayProxyConfig.bindTimeout);
                        continue;
                    }
                    if (PlayProxyConfig.bindTimeout > elapsed) {
                        Thread.sleep(PlayProxyConfig.bindTimeout - elapsed);
                        continue;
                    }
                    Thread.sleep(1000L);
                    continue;
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                premature_logger(e);
            }
            // Reached when the source has ended, running was cleared, or an exception was caught.
            // An interruption stops the task without marking the source failed.
            break;
        }
    }

    private void premature_logger(Exception e) {
        Logger.error("m3u8", "backgroud m3u8 task stopped request: " + e.toString());
        if (PlayProxyConfig.playbackSource != null) {
            PlayProxyConfig.playbackSource.failed = true;
        }
        Logger.error("m3u8_err_throw", "1004");
    }
}
