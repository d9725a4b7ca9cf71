/*
 * Builds and refreshes the HLS playback model that the proxy serves from. resolveVariants reads
 * the master playlist into variants according to the play level. requestSegments then fetches each
 * variant's media playlist, decrypting a "#KEYURI=" wrapped form with Triple DES first.
 * parsePlaylist turns the playlist into segments with durations, absolute URLs and AES key/IV
 * bytes. The start methods call stop() before launching a daemon poll thread, so at most one such
 * manager thread is tracked. Shared static state (playlistText, lastM3u8Text, running) and
 * PlayProxyConfig link these steps across threads.
 */
package com.jaldelio.playProxy;

import android.net.Uri;
import android.util.Base64;
import android.util.SparseIntArray;

import com.jaldelio.playProxy.model.HttpResult;
import com.jaldelio.playProxy.speed.PlayLevel;
import com.jaldelio.playProxy.model.PlaybackSource;
import com.jaldelio.playProxy.model.Variant;
import com.jaldelio.playProxy.utils.CodecUtils;
import com.jaldelio.playProxy.utils.CryptoUtils;
import com.jaldelio.playProxy.utils.HttpUtils;
import com.jaldelio.playProxy.utils.Logger;
import com.jaldelio.playProxy.utils.StatsReporter;
import com.jaldelio.playProxy.ssl.SslHttpClient;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3u8Manager {
    /**
     * Decoded once in the static initializer. If key loading fails, these stay null and only an
     * error is logged.
     */
    private static byte[] httpKey;
    private static byte[] httpsKey;
    /**
     * Holds the media playlist body when the source URL is not a master playlist, so
     * requestVariant can reuse it instead of fetching it again.
     */
    private static String lastM3u8Text = "";
    /**
     * Cleared first by stop() so poll loops can see shutdown before their thread is interrupted.
     */
    static boolean running = false;
    private static Thread managerThread;
    /**
     * Master playlist text. resolveVariants only fetches when this is blank, and stop() blanks it
     * so the next resolve fetches again.
     */
    static String playlistText = "";

    static {
        try {
            // Also catches UnsatisfiedLinkError because the parser can fail while loading a native
            // library.
            LocalKeyParser keys = new LocalKeyParser();
            httpKey = Base64.decode(keys.getKeyHttp(), Base64.DEFAULT);
            httpsKey = Base64.decode(keys.getKeyHttps(), Base64.DEFAULT);
        } catch (Exception | UnsatisfiedLinkError e) {
            Logger.error("m3u8", "load key failed from so: " + e.toString());
        }
    }

    public synchronized static void startOnDemand(){
        // Used only in HTTPS mode, where requestSegments loads just the first variant and the
        // others are loaded on demand.
        if (!PlayProxyConfig.useHttps) return;
        int speed = M3u8Proxy.getInstance().getAverageSpeed();
        ArrayList<Variant> variants = PlayProxyConfig.playbackSource.getVariants();
        // Pick the highest bitrate the measured speed can sustain and load it if not loaded yet
        for (int x = variants.size() - 1; x > -1; --x) {
            Variant v = variants.get(x);
            // Speed is multiplied by 8 before being compared with the bitrate. For example, speed
            // 250000 gives 2000000, which passes a 1500000 bitrate with factor 1.2 (1800000). The
            // loop stops at the first variant that passes, even if it is already loaded. If none
            // passes, nothing is started.
            if ((speed * 8) > (v.bitrate * PlayProxyConfig.speedFactor)) {
                if (v.segments.size() == 0) {
                    Thread thread = new Thread(new OnDemandTask(v));
                    thread.setDaemon(true);
                    thread.setName("m3u8OnDemand thread");
                    thread.start();
                }
                break;
            }
        }
    }

    public static void startOfflineManager(OfflineSource offline) {
        Logger.info("m3u8", "start offline m3u8 manager");
        // Stops any previous manager so two poll threads never share the static state.
        M3u8Manager.stop();
        M3u8Manager.running = true;
        M3u8Manager.managerThread = new Thread(new OfflinePollTask(offline));
        M3u8Manager.managerThread.setDaemon(true);
        M3u8Manager.managerThread.setName("offline m3u8 manager");
        M3u8Manager.managerThread.start();
    }

    public static void startOnlineManager(String url, PlayLevel p) {
        Logger.info("m3u8", "start online m3u8 manager");
        M3u8Manager.stop();
        M3u8Manager.running = true;
        M3u8Manager.managerThread = new Thread(new OnlinePollTask(url, p));
        M3u8Manager.managerThread.setDaemon(true);
        M3u8Manager.managerThread.setName("online m3u8 manager");
        M3u8Manager.managerThread.start();
    }

    // Derives the 24-byte playlist key by XOR with the embedded http key
    private static byte[] xorHttpKey(byte[] k) {
        byte[] code = new byte[24];
        for (int i = 0; i < 24; ++i) {
            code[i] = (byte)(k[i] ^ httpKey[i]);
        }
        return code;
    }

    public static void stop() {
        M3u8Manager.running = false;
        if (M3u8Manager.managerThread != null) {
            try {
                // Cancelling pending requests lets a thread blocked on network I/O return, so the
                // join below can finish.
                HttpUtils.cancelAll();
                SslHttpClient.cancelAll();
                M3u8Manager.managerThread.interrupt();
                M3u8Manager.managerThread.join();
            } catch (InterruptedException e) {
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clears the reference even if interrupt or join throws, so the next start does
                // not join a dead thread.
                M3u8Manager.managerThread = null;
            }
        }
        playlistText = "";
        PlayProxyConfig.playbackSource = null;
        // The source and status codes are reset even when no thread was running.
        PlayProxyConfig.statusCodes = new SparseIntArray();
    }

    static void requestVariant(Variant v) {
        String text = lastM3u8Text;
        if (CodecUtils.isBlank(text)) {
            // Only a master playlist leaves lastM3u8Text blank, so each variant's own URL is
            // fetched in that case.
            text = HttpUtils.getText(v.url, PlayProxyConfig.connectTimeout, PlayProxyConfig.connectRetries);
        }
        // In the wrapped form, line one is "#KEYURI=" plus the key URL, and line two carries a
        // 6-character prefix before the encrypted data.
        if (text.startsWith("#KEYURI=")) {
            String newLine = text.contains("\r\n") ? "\r\n" : "\n";
            String[] lines = text.split(newLine);
            String key = lines[0].substring(8);
            String data = lines[1].substring(6);
            // The key URL's "version" parameter identifies the cached raw key in
            // PlayProxyConfig.connections, so each version is fetched only once.
            String id = CodecUtils.getQueryParam(key, "version");
            byte[] raw;
            if (key.toLowerCase(Locale.ENGLISH).startsWith("https")) {
                if (PlayProxyConfig.connections.containsKey(id)) {
                    raw = (byte[]) PlayProxyConfig.connections.get(id);
                } else {
                    try {
                        raw = SslHttpClient.getKey(key, PlayProxyConfig.encryptedHttpsToken, PlayProxyConfig.connectTimeout, PlayProxyConfig.connectRetries);
                    } catch (Exception e) {
                        Logger.error("m3u8_err_throw", String.valueOf(1101));
                        // The error is logged and then rethrown, so requestSegments stops for all
                        // remaining variants.
                        throw e;
                    }
                    PlayProxyConfig.connections.put(id, raw);
                }
                // The cache stores the raw key, so the XOR is applied again on every use.
                raw = M3u8Manager.xorHttpsKey(raw);
            } else {
                if (PlayProxyConfig.connections.containsKey(id)) {
                    raw = (byte[]) PlayProxyConfig.connections.get(id);
                } else {
                    try {
                        raw = HttpUtils.getKey(key, PlayProxyConfig.encryptedHttpToken, PlayProxyConfig.connectTimeout, PlayProxyConfig.connectRetries);
                    } catch (Exception e) {
                        Logger.error("m3u8_err_throw", String.valueOf(1101));
                        throw e;
                    }
                    PlayProxyConfig.connections.put(id, raw);
                }
                raw = M3u8Manager.xorHttpKey(raw);
            }
            Logger.info("m3u8", "m3u8 decrypting");
            text = CryptoUtils.decryptDesEde(data, raw);
            Logger.info("m3u8", "m3u8 decrypted");
            v.content = text;
        } else {
            v.content = text;
        }
        Logger.debug("m3u8", String.format("request m3u8 result: %s", v.content));
    }

    static void parsePlaylist(PlaybackSource playback, Variant variant) {
        if (CodecUtils.isBlank(variant.content)) return;
        int totalMs = 0;
        String newLine = variant.content.contains("\r\n") ? "\r\n" : "\n";
        String keyHex = "";
        String ivHex = "";
        byte[] key = null;
        byte[] iv = null;
        String[] lines = variant.content.split(newLine);
        int seq = 0;
        for (int x = 0; x < lines.length; ++x) {
            String s = lines[x];
            if (s.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                // Sets the starting sequence number. Each following segment takes the next one.
                seq = Integer.parseInt(s.substring(22), 10);
            } else if (s.startsWith("#EXTINF:")) {
                if (s.contains(",")) s = s.split(",")[0];
                // The duration in seconds is truncated to milliseconds, so "#EXTINF:4.5," gives
                // 4500.
                int ms = (int) (Float.parseFloat(s.substring(8)) * 1000.0F);
                totalMs += ms;
                String url = lines[x + 1];
                if (!url.toLowerCase().startsWith("http")) {
                    url = variant.url.substring(0, variant.url.lastIndexOf("/") + 1) + lines[x + 1];
                }
                String domain = Uri.parse(url).getHost();
                // The report is sent only once, on the first segment seen while the proxy flag is
                // still off.
                if (!PlayProxyConfig.proxyEnabled) {
                    StatsReporter.report(401003, domain);
                    PlayProxyConfig.proxyEnabled = true;
                }
                int seqNum = 0;
                // Flag 2 is Pattern.CASE_INSENSITIVE. The pattern picks up a 10-digit number
                // between underscores, so "x_0000001234_y" gives 1234, and the default is 0.
                Matcher match = Pattern.compile("_(\\d{10})_", 2).matcher(url);
                if (match.find()) {
                    seqNum = Integer.parseInt(match.group(1), 10);
                }
                // The key and IV come from the latest #EXT-X-KEY line and apply to every segment
                // after it until the next one.
                if (!CodecUtils.isBlank(keyHex)) key = CodecUtils.fromHex(keyHex);
                if (!CodecUtils.isBlank(ivHex)) iv = CodecUtils.fromHex(ivHex);
                playback.addSegment(variant, seq++, ms, seqNum, url, key, iv);
            } else if (s.startsWith("#EXT-X-KEY:")) {
                // The URI value runs up to the next comma that starts an ATTR= pair, with its
                // quotes removed.
                String keyUrl = s.substring(s.indexOf("URI=") + 4).split(",(?=[A-Z0-9-]+=)")[0].replaceAll("\"", "");
                if (s.contains("IV=")) {
                    // Takes the 34 characters after "IV=".
                    ivHex = s.substring(s.indexOf("IV=") + 3, s.indexOf("IV=") + 37);
                } else {
                    ivHex = "";
                    // Only the IV is cleared when a key line has no IV. The previous key bytes
                    // stay until the next segment rebuilds them from keyHex.
                    iv = null;
                }
                String id = CodecUtils.getQueryParam(keyUrl, "version");
                if (PlayProxyConfig.connections.containsKey(id)) {
                    keyHex = CodecUtils.toHex((byte[]) PlayProxyConfig.connections.get(id));
                } else {
                    byte[] raw;
                    try {
                        if (keyUrl.toLowerCase(Locale.ENGLISH).startsWith("https")) {
                            raw = SslHttpClient.getKey(keyUrl, PlayProxyConfig.encryptedHttpsToken, PlayProxyConfig.connectTimeout, PlayProxyConfig.connectRetries);
                        } else {
                            raw = HttpUtils.getKey(keyUrl, PlayProxyConfig.encryptedHttpToken, PlayProxyConfig.connectTimeout, PlayProxyConfig.connectRetries);
                        }
                    } catch (Exception ex) {
                        Logger.error("m3u8_err_throw", String.valueOf(1101));
                        throw ex;
                    }
                    PlayProxyConfig.connections.put(id, raw);
                    keyHex = CodecUtils.toHex(raw);
                }
            } else if (s.startsWith("#EXT-X-ENDLIST")) {
                playback.ended = true;
            } else if (s.startsWith("#EXT-X-TARGETDURATION:")) {
                // Converts seconds to milliseconds here, and the value is halved after the loop,
                // so 10 becomes 5000.
                PlayProxyConfig.bindTimeout = Integer.parseInt(s.substring(22), 10) * 1000;
            }
        }
        PlayProxyConfig.bindTimeout /= 2;
        // totalDuration is reset to 0 by requestSegments, so across variants it ends up as the
        // longest playlist.
        if (totalMs > playback.totalDuration) {
            playback.totalDuration = totalMs;
        }
    }

    // Derives the 24-byte playlist key by XOR with the embedded https key
    private static byte[] xorHttpsKey(byte[] k) {
        byte[] code = new byte[24];
        for (int i = 0; i < 24; ++i) {
            code[i] = (byte)(k[i] ^ httpsKey[i]);
        }
        return code;
    }

    static void resolveVariants(PlaybackSource p) {
        boolean https = false;
        lastM3u8Text = "";
        if (CodecUtils.isBlank(playlistText)) {
            HttpResult result = HttpUtils.get(p.url, PlayProxyConfig.connectTimeout, PlayProxyConfig.connectRetries);
            playlistText = CodecUtils.readText(result.body);
            if (!playlistText.contains("#EXT-X-STREAM-INF")) {
                // Not a master playlist: the url itself is the only variant
                p.addVariant(0, p.url);
                lastM3u8Text = playlistText;
                return;
            } else {
                if (result.isHttps) {
                    https = true;
                }
                ArrayList<Integer> bandwidths = new ArrayList<>();
                String newLine = playlistText.contains("\r\n") ? "\r\n" : "\n";
                String[] lines = playlistText.split(newLine);
                for (int x = 0; x < lines.length; ++x) {
                    String s = lines[x];
                    if (!s.startsWith("#EXT-X-STREAM-INF")) continue;
                    String url = lines[x + 1];
                    // The bitrate is read from BANDWIDTH= up to the next comma.
                    int bitrate = Integer.parseInt(s.substring(s.indexOf("BANDWIDTH=") + 10).split(",")[0].trim(), 10);
                    if (!url.toLowerCase().startsWith("http")) {
                        url = p.url.substring(0, p.url.lastIndexOf("/") + 1) + lines[x + 1];
                    }
                    // Level2Low keeps only the first stream listed.
                    if (p.level == PlayLevel.Level2Low) {
                        if (p.getVariants().size() == 0) {
                            p.addVariant(bitrate, url);
                            bandwidths.add(Integer.valueOf(bitrate));
                            break;
                        }
                    } else if (p.level == PlayLevel.Level2High) {
                        // While no segments are loaded, each stream replaces the previous one, so
                        // the last stream listed wins. Other levels keep every stream.
                        if (p.getSegments().size() == 0) {
                            p.reset();
                            p.addVariant(bitrate, url);
                            bandwidths.clear();
                            bandwidths.add(Integer.valueOf(bitrate));
                        }
                    } else {
                        p.addVariant(bitrate, url);
                        bandwidths.add(Integer.valueOf(bitrate));
                    }
                }
                StatsReporter.report(401001, bandwidths);
            }
            if (https) {
                p.isHttps = true;
            } else {
                p.isHttps = false;
            }
        }
    }

    static void requestSegments(PlaybackSource playback) {
        playback.totalDuration = 0;
        ArrayList<Variant> list = playback.getVariants();
        for (Variant variant : list) {
            M3u8Manager.requestVariant(variant);
            M3u8Manager.parsePlaylist(playback, variant);
            // In HTTPS mode only the first variant is fetched here. startOnDemand later loads
            // whichever variant the measured speed allows.
            if (PlayProxyConfig.useHttps) break;
        }
        // Set only if no variant throws along the way.
        playback.ready = true;
    }
}
