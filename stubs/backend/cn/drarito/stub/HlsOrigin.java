/*
 * Test stand-in for the IPTV back end (not the real server): the HLS origin hls/<contentId>/...
 * (master playlist, media playlists, AES-128 key, small deterministic TS segments) and the plain
 * images, web pages and subtitle files the data file links to.
 */
package cn.drarito.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

class HlsOrigin {
    static final int SEG = 5; // seconds per segment
    static final int WINDOW = 6; // segments in a live playlist
    static final int[] BANDWIDTHS = {800000, 1600000};
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final BackendStub s;

    HlsOrigin(BackendStub s) {
        this.s = s;
    }

    /** Serves the path when it is the origin's or a static file's; false otherwise. */
    boolean serve(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("img/")) {
            BackendStub.send(ex, 200, "image/png", PNG);
        } else if (path.startsWith("web/")) {
            BackendStub.send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + name + "</h1></body></html>").getBytes(BackendStub.UTF8));
        } else if (path.startsWith("sub/")) {
            BackendStub.send(ex, 200, "text/plain; charset=utf-8", ("1\n00:00:01,000 --> 00:00:05,000\n" + name + "\n").getBytes(BackendStub.UTF8));
        } else if (!path.startsWith("hls/")) {
            return false;
        } else {
            String[] parts = path.split("/");
            String id = parts.length == 3 ? parts[1] : "";
            JSONObject c = s.contents.get(id);
            byte[] body = c == null ? null : name.equals("index.m3u8") ? master(ex.getRequestURI().getRawQuery())
                    : name.endsWith(".m3u8") ? media(c, p) : name.equals("key") ? digest("key:" + id)
                    : name.matches("seg_\\d{10}_\\.ts") ? segment(c, Long.parseLong(name.substring(4, 14))) : null;
            String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
            BackendStub.send(ex, body == null ? 404 : 200, body == null ? "text/plain" : type, body == null ? new byte[0] : body);
        }
        return true;
    }

    /** Variants are relative and keep the master's query (sid, delay). */
    private byte[] master(String query) {
        StringBuilder m = new StringBuilder("#EXTM3U\n");
        for (int bw : BANDWIDTHS) {
            m.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=").append(bw).append(",RESOLUTION=1280x720\n")
                    .append(bw).append(".m3u8").append(query == null ? "" : "?" + query).append('\n');
        }
        return m.toString().getBytes(BackendStub.UTF8);
    }

    /**
     * Live channels: a window of WINDOW segments ending now (less delay=<s>). A schedule (sid =
     * <channel>_<start>_<end>): its segments up to now, ended once the programme is over; on a virtual
     * channel (ChannelType 1) the programme is a video, served whole. Videos: the
     * whole Length. Live segments are named by their start time in epoch seconds, video segments by offset.
     */
    private byte[] media(JSONObject c, Map<String, String> p) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        long first, last;
        boolean ended = true;
        String[] sid = p.containsKey("sid") ? p.get("sid").split("_") : null;
        if (sid != null && sid.length == 3) {
            long start = Long.parseLong(sid[1]), end = Long.parseLong(sid[2]);
            boolean whole = c.optInt("ChannelType") == 1; // a virtual channel's programme is a video: all of it
            first = start / SEG;
            last = ((whole ? end : Math.min(end, now)) - 1) / SEG;
            ended = whole || end <= now;
        } else if (BackendStub.isChannel(c)) {
            last = (now - Math.max(0, BackendStub.parse(p.get("delay"), 0))) / SEG - 1;
            first = last - WINDOW + 1;
            ended = false;
        } else {
            first = 0;
            last = (c.optInt("Length", 600) + SEG - 1) / SEG - 1;
        }
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEG)
                .append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        if (ended) {
            m.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        }
        if (c.optBoolean("aes")) { // IV before URI: the play proxy takes all after URI= as the key url
            String id = c.getString("ContentID");
            m.append("#EXT-X-KEY:METHOD=AES-128,IV=0x").append(hex(digest("iv:" + id)))
                    .append(",URI=\"").append(s.root).append("hls/").append(id).append("/key?version=").append(id).append("\"\n");
        }
        for (long k = first; k <= last; k++) {
            m.append("#EXTINF:").append(SEG).append(".000,\n").append(String.format("seg_%010d_.ts", k * SEG)).append('\n');
        }
        if (ended) {
            m.append("#EXT-X-ENDLIST\n");
        }
        return m.toString().getBytes(BackendStub.UTF8);
    }

    /** 8 null TS packets (188 bytes, sync byte 0x47) whose payload depends on content and time. */
    private byte[] segment(JSONObject c, long t) throws Exception {
        String id = c.getString("ContentID");
        byte[] b = new byte[8 * 188];
        for (int i = 0; i < b.length; i++) {
            int j = i % 188;
            b[i] = (byte) (j == 0 ? 0x47 : j == 1 ? 0x1F : j == 2 ? 0xFF : j == 3 ? 0x10 | (i / 188) : (t * 31 + i * 7 + id.hashCode()));
        }
        if (c.optBoolean("aes")) { // a multiple of 188 and of 16: the proxy decrypts it without padding
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest("key:" + id), "AES"), new IvParameterSpec(digest("iv:" + id)));
            b = cipher.doFinal(b);
        }
        return b;
    }

    /** 16 bytes derived from the text (the content's AES key or IV). */
    static byte[] digest(String text) throws Exception {
        return Arrays.copyOf(MessageDigest.getInstance("MD5").digest(text.getBytes(BackendStub.UTF8)), 16);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
