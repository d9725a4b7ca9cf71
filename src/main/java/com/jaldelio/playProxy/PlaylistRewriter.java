/*
 * Rewrites an offline HLS playlist so that each segment line following #EXTINF points to a local
 * file served through the proxy, keeping all other lines.
 */
package com.jaldelio.playProxy;

import com.jaldelio.playProxy.utils.CodecUtils;

public class PlaylistRewriter {
    static String rewritePlaylist(String root, String text) {
        // Blank text is returned unchanged.
        if (!CodecUtils.isBlank(text)) {
            // CRLF is used when any CRLF appears, otherwise LF; the same separator rejoins the
            // lines.
            String sep = "\n";
            if (text.contains("\r\n"))
                sep = "\r\n";
            String[] lines = text.split(sep);
            int count = lines.length;
            for (int i = 0; i < count; i++) {
                if (lines[i].equals("")) {
                    lines[i] = "";
                } else if (lines[i].startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                    // kept as it is
                } else if (lines[i].startsWith("#EXTINF:")) {
                    // the line after #EXTINF is the segment path
                    i++;
                    String url = "file://" + root + "/" + lines[i];
                    lines[i] = M3u8Proxy.getInstance().getFileProxyUrl(url);
                } else if (lines[i].startsWith("#EXT-X-KEY-OFFLINE:")) {
                    // kept as it is
                } else if (lines[i].startsWith("#EXT-X-ENDLIST")) {
                    // kept as it is
                } else if (lines[i].startsWith("#EXT-X-TARGETDURATION")) {
                    // kept as it is
                }
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                sb.append(lines[i]);
                if (i - 1 < count)
                    sb.append(sep);
            }
            text = sb.toString();
        }
        return text;
    }
}
