/*
 * Builds a playback source from a playlist stored on disk for an offline task. Each pass replaces
 * the shared PlayProxyConfig.playbackSource with a single variant, sets its content to the
 * rewritten local playlist, and walks the lines to add segments with sequence numbers, durations,
 * and decrypted key and IV. Because the source is marked ended before parsing, the loop returns
 * after its first successful pass. Any exception marks the source failed and stops the task.
 */
package com.jaldelio.playProxy;

import android.util.Base64;

import com.jaldelio.playProxy.speed.PlayLevel;
import com.jaldelio.playProxy.model.PlaybackSource;
import com.jaldelio.playProxy.model.Variant;
import com.jaldelio.playProxy.utils.CodecUtils;
import com.jaldelio.playProxy.utils.CryptoUtils;
import com.jaldelio.playProxy.utils.Logger;

class OfflinePollTask implements Runnable {
    private final OfflineSource source;

    OfflinePollTask(OfflineSource source) {
        this.source = source;
    }

    @Override
    public void run(){
        while (M3u8Manager.running) {
            try {
                // A new source is built on every pass, so nothing carries over between passes.
                // Setting ended here is what makes the return below fire.
                PlayProxyConfig.playbackSource = new PlaybackSource("i am offline vod", PlayLevel.Unavailable);
                PlayProxyConfig.playbackSource.ended = true;
                PlayProxyConfig.playbackSource.addVariant(0, "");
                Variant variant = (Variant) PlayProxyConfig.playbackSource.getVariants().get(0);
                String taskDir = OfflineTaskStore.buildTaskDir(source);
                variant.content = PlaylistRewriter.rewritePlaylist(
                        taskDir,
                        OfflineTaskStore.loadFileString(taskDir + "/offline.m3u8"));
                // Split on the playlist's own line ending. Splitting CRLF text on "\n" alone would
                // leave a trailing "\r" on every line, including segment URLs.
                String newLine = "\n";
                if (variant.content.contains("\r\n")) {
                    newLine = "\r\n";
                }
                String keyHex = "";
                String ivHex = "";
                byte[] key = null;
                byte[] iv = null;
                String[] lines = variant.content.split(newLine);
                int seq = 0;
                for (int x = 0; x < lines.length; ++x) {
                    String s = lines[x];
                    if (s.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                        // 22 is the length of the tag prefix, so "#EXT-X-MEDIA-SEQUENCE:5" yields
                        // 5, and later segments count up from it.
                        seq = Integer.parseInt(s.substring(22), 10);
                    } else if (s.startsWith("#EXTINF:")) {
                        // Drops everything after the comma and the 8-character tag, then scales
                        // seconds to milliseconds, so "#EXTINF:9.5,x" gives 9500.
                        int ms = (int) (Float.parseFloat((s.contains(",") ? s.split(",")[0] : s).substring(8))
                                * 1000.0F);
                        // The segment URL is taken from the line right after the tag.
                        String url = lines[x + 1];
                        // Key and IV from the most recent key line apply to every following
                        // segment. They stay null until such a line appears.
                        if (!CodecUtils.isBlank(keyHex)) key = CodecUtils.fromHex(keyHex);
                        if (!CodecUtils.isBlank(ivHex)) iv = CodecUtils.fromHex(ivHex);
                        PlayProxyConfig.playbackSource.addSegment(variant, seq, ms, 0, url, key, iv);
                        seq++;
                    } else if (s.startsWith("#EXT-X-KEY-OFFLINE:")) {
                        // Takes the 34 characters that follow "IV=".
                        ivHex = s.substring(s.indexOf("IV=") + 3, s.indexOf("IV=") + 37);
                        // The stored key is encrypted with the embedded http key
                        keyHex = CryptoUtils.decryptDesEde(s.substring(s.indexOf("KEY=") + 4),
                                Base64.decode(new LocalKeyParser().getKeyHttp(), Base64.DEFAULT));
                    }
                }
                PlayProxyConfig.playbackSource.ready = true;
                if (PlayProxyConfig.playbackSource.ended) {
                    return;
                }
            } catch (Exception ex) {
                premature_logger(ex);
                break;
            }
        }
    }

    /**
     * Marks the shared source failed, if one exists, and logs error code 1004 on a separate
     * channel.
     */
    private void premature_logger(Exception ex) {
        Logger.error("m3u8", "backgroud m3u8 task stopped request: " + ex.toString());
        if (PlayProxyConfig.playbackSource != null) {
            PlayProxyConfig.playbackSource.failed = true;
        }
        Logger.error("m3u8_err_throw", "1004");
    }
}
