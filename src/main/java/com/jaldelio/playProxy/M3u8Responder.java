/*
 * Answers a media player's local HTTP requests by routing on query parameters. It builds HLS
 * playlists from the shared PlayProxyConfig.playbackSource, turns segment sequence ids into
 * segment URLs with their AES key and IV, and returns stream targets for multicast or UDP sources,
 * bundled assets and shared files with byte ranges. serve first records the request rate, bumps
 * sessionId, parses any Range header and drops requests from a stale player session, then hands
 * off to the first handler whose parameter is present. handleM3u8Request stores the static
 * proxyType that the seqId branch later reads. lastSeqId, cumulativeDuration and lastPlaylist
 * carry state across requests until reset clears them.
 */
package com.jaldelio.playProxy;

import android.content.res.AssetManager;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.jaldelio.playProxy.speed.PlayLevel;
import com.jaldelio.playProxy.model.TsSegment;
import com.jaldelio.playProxy.utils.Clock;
import com.jaldelio.playProxy.utils.CodecUtils;
import com.jaldelio.playProxy.utils.ErrorCode;
import com.jaldelio.playProxy.utils.HttpRequest;
import com.jaldelio.playProxy.utils.HttpResponse;
import com.jaldelio.playProxy.utils.Logger;
import com.jaldelio.playProxy.utils.NativeSocket;
import com.jaldelio.playProxy.utils.ProxyResponder;
import com.jaldelio.playProxy.utils.StatsReporter;
import com.jaldelio.playProxy.utils.StatusCode;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Map;

public class M3u8Responder extends ProxyResponder {

    public static int instanceCount = 0;
    /**
     * Shared by every instance and written only by handleM3u8Request; serve declares a local of
     * the same name, so the seqId branch must name this field through the class.
     */
    private static PlayLevel proxyType = PlayLevel.RAWithLow;

    private String cachedUrl = "";
    private long lastTime = 0;
    /**
     * Incremented once per serve call and passed to the request, to multi and UDP responses, and
     * to log lines.
     */
    public int sessionId = 0;
    /**
     * The value -1 means no segment has been served yet, so the first seqId request always counts
     * its duration.
     */
    private int lastSeqId = -1;
    private int cumulativeDuration = 0;
    /**
     * Last non-empty playlist, returned again when the source reports no segments.
     */
    private String lastPlaylist = "";

    /**
     * Start of the current one-second window used to count rapid requests.
     */
    private long lastRequestMillis = 0;
    private int rapidRequestCount = 0;

    public M3u8Responder(int id) {
        super(id);
    }

    @Override
    public HttpResponse serve(HttpRequest req) {
        // The first call opens a window, and later calls within 1000 ms of its start increment the
        // count. For example, the twelfth request inside one second brings the count to 11 and
        // logs a warning. A call after more than 1000 ms opens a new window. Requests are never
        // refused here.
        long currentMillis = Clock.currentMillis();
        if (lastRequestMillis == 0) {
            lastRequestMillis = currentMillis;
        } else {
            if (currentMillis - lastRequestMillis > 1000) {
                rapidRequestCount = 0;
                lastRequestMillis = currentMillis;
            } else {
                rapidRequestCount++;
                if (rapidRequestCount > 10) {
                    Logger.warn("m3u8", "mediaPlayer request data is too frequently");
                }
            }
        }
        sessionId += 1;
        req.setSessionId(sessionId);

        ErrorCode sc = ErrorCode.OK;
        // Integer.MIN_VALUE marks a bound the Range header did not supply; handleFileRequest then
        // serves the whole stream.
        int start = Integer.MIN_VALUE;
        int end = Integer.MIN_VALUE;
        Map<String, String> headers = req.getHeaders();
        // "bytes=100-" gives start 100 and end Integer.MAX_VALUE, an open end that
        // handleFileRequest resolves to the file length. "bytes=100-199" gives 100 and 199. Suffix
        // forms such as "bytes=-500", or values with no dash, leave both bounds unset.
        if (headers.containsKey("range")) { // Range: bytes=0-
            String value = headers.get("range").toLowerCase();
            value = value.replace("bytes=", "");
            if (value.endsWith("-")) {
                start = Integer.parseInt(value.replace("-", ""), 10);
                end = Integer.MAX_VALUE;
            } else if (value.startsWith("-") || !value.contains("-")) {
                // ignore these situations
            } else {
                start = Integer.parseInt(value.split("-")[0], 10);
                end = Integer.parseInt(value.split("-")[1], 10);
            }
        }

        String uri = req.getUri();
        Map<String, String> params = req.getParams();
        // This local shadows the static field and only matters in the m3u8Url branch, which
        // overwrites it.
        PlayLevel proxyType = PlayLevel.Level2Low;

        if (params.containsKey("playerSessionId")) {
            int requestedPlayerSessionId = Integer.parseInt(params.get("playerSessionId"), 10);
            Logger.debug("m3u8", String.format("m3u8HttpServer playerSessionId: %d", requestedPlayerSessionId));
            // A player session id that differs from the current one gets an empty 500 response
            // instead of data.
            if (MediaPlayerPlus.playerSessionId != requestedPlayerSessionId) {
                Logger.warn("m3u8", String.format("media player request the data was released, so return 500, " +
                                "currentPlayerSessionId: %d, requestedPlayerSessionId: %d",
                        MediaPlayerPlus.playerSessionId, requestedPlayerSessionId));
                return new HttpResponse(ErrorCode.INTERNAL_ERROR, "text/html", "");
            }
        }

        if (params.containsKey("m3u8Url")) {
            String cleanUrl = URLDecoder.decode(params.get("m3u8Url"));
            // proxyType arrives as an ordinal index into PlayLevel.values(). Both branches below
            // end in handleM3u8Request, because handleProxyM3u8 only delegates.
            proxyType = PlayLevel.values()[Integer.parseInt(URLDecoder.decode(params.get("proxyType")), 10)];
            boolean tsProxyOnDemand = Boolean.parseBoolean(URLDecoder.decode(params.get("tsProxyOnDemand")));
            boolean needWaitTs = Boolean.parseBoolean(URLDecoder.decode(params.get("needWait")));
            int vodSeekTo = Integer.parseInt(URLDecoder.decode(params.get("vodSeekTo")), 10);
            if (proxyType != PlayLevel.Level2Low && proxyType != PlayLevel.Level2High) {
                return handleM3u8Request(cleanUrl, proxyType, needWaitTs, vodSeekTo);
            } else {
                return handleProxyM3u8(cleanUrl, proxyType, tsProxyOnDemand, needWaitTs, vodSeekTo);
            }
        } else if (params.containsKey("multiUrl")) {
            String cleanUrl = URLDecoder.decode(params.get("multiUrl"));
            return handleMultiRequest(cleanUrl);
        } else if (params.containsKey("udpUrl")) {
            String cleanUrl = URLDecoder.decode(params.get("udpUrl"));
            return handleUdpRequest(cleanUrl);
        } else if (params.containsKey("localUrl")) {
            String cleanUrl = URLDecoder.decode(params.get("localUrl"));
            return handleLocalRequest(cleanUrl);
        } else if (params.containsKey("fileUrl")) {
            String cleanUrl = URLDecoder.decode(params.get("fileUrl"));
            String contentType = URLDecoder.decode(params.get("contentType"));
            return handleFileRequest(cleanUrl, contentType, start, end);
        } else if (params.containsKey("tsUrl")) {
            String cleanUrl = URLDecoder.decode(params.get("tsUrl"));
            byte[] aesKey = null;
            // Key and IV are hex-decoded only when present and non-blank; otherwise null goes to
            // the response.
            if (params.containsKey("aesKey") && !CodecUtils.isBlank(params.get("aesKey"))) {
                aesKey = CodecUtils.fromHex(URLDecoder.decode(params.get("aesKey")));
            }
            byte[] aesIv = null;
            if (params.containsKey("aesIv") && !CodecUtils.isBlank(params.get("aesIv"))) {
                aesIv = CodecUtils.fromHex(URLDecoder.decode(params.get("aesIv")));
            }
            return handleTsRequest(cleanUrl, aesKey, aesIv, 0);
        } else if (params.containsKey("seqId")) {
            int averageSpeed = M3u8Proxy.getInstance().getAverageSpeed();
            // Under RAWithHigh, a zero measured speed is replaced by a large value before it
            // reaches isAvailable and getSegment.
            if (averageSpeed == 0 && M3u8Responder.proxyType == PlayLevel.RAWithHigh) {
                averageSpeed = Integer.MAX_VALUE / 10;
            }
            int seqId = Integer.parseInt(URLDecoder.decode(params.get("seqId")), 10);
            if (PlayProxyConfig.playbackSource == null) {
                return new HttpResponse(sc, "video/mp2t", "");
            }
            // Over HTTPS the handler polls availability up to 20 times, 50 ms apart, so about one
            // second at most, then continues whether or not the source is ready.
            if (PlayProxyConfig.useHttps) {
                int waitCount = 0;
                while (!PlayProxyConfig.playbackSource.isAvailable(averageSpeed) && waitCount < 20) {
                    waitCount++;
                    try {
                        Logger.verbose("m3u8", "wait m3u8");
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            TsSegment tsSegment = PlayProxyConfig.playbackSource.getSegment(seqId, averageSpeed);
            if (tsSegment == null) {
                return new HttpResponse(sc, "video/mp2t", "");
            }
            StatsReporter.report(401002, tsSegment.name);
            // Duration is added only when seqId differs from the previous request, so repeated
            // fetches of one segment do not inflate the running total.
            if (lastSeqId != seqId) {
                lastSeqId = seqId;
                cumulativeDuration += tsSegment.duration;
            }
            if (tsSegment.timestamp > 0) {
                Logger.info("m3u8_info_throw_TsTimestamp", String.valueOf(tsSegment.timestamp));
            }
            // The key is the segment's start offset on the cumulative timeline. After segments of
            // 4000 and 3000, the second is stored under 7000 - 3000 = 4000.
            PlayProxyConfig.statusCodes.put(cumulativeDuration - tsSegment.duration, tsSegment.name);
            return handleTsRequest(tsSegment.url, tsSegment.aesKey, tsSegment.aesIv, tsSegment.seqId);
        } else if (uri == null) {
            return new HttpResponse(ErrorCode.BAD_REQUEST, "text/html", "");
        } else if (uri.equalsIgnoreCase("/m3u8offline")) {
            // Builds the playlist with no URL at the Unavailable level and waits for the source.
            return handleM3u8Request("", PlayLevel.Unavailable, true, 0);
        } else if (uri.equalsIgnoreCase("/m")) {
            return new HttpResponse(sc, "text/html", PlayProxyConfig.unavailableText);
        } else {
            return new HttpResponse(sc, "text/html", "");
        }
    }

    /**
     * Proceeds only when NativeSocket.loadState is non-zero, otherwise answers 404. It scans
     * '/'-separated parts of the form "ip:<host>" and "port:<n>", matched without regard to case,
     * so ".../ip:<host>/port:1234" yields that host and port 1234. A missing ip or a zero port
     * gives an empty 500.
     */
    HttpResponse handleMultiRequest(String cleanUrl) {
        Logger.debug("m3u8", String.format("proxy received multi request: %s, sessionId: %d", cleanUrl, sessionId));
        Boolean available = NativeSocket.loadState != 0;
        if (!available) {
            Logger.error("m3u8_err_throw", String.valueOf(2001));
            return new HttpResponse(ErrorCode.NOT_FOUND, "video/mp2t", "");
        }
        ErrorCode errorCode = ErrorCode.OK;
        String ip = "";
        int port = 0;
        String[] entries = cleanUrl.split("/");
        for (final String entry : entries) {
            String[] parts = entry.toLowerCase().split(":");
            if (parts.length <= 1) {
                continue;
            }
            if (parts[0].equalsIgnoreCase("ip")) {
                ip = parts[1];
            } else if (parts[0].equalsIgnoreCase("port")) {
                port = Integer.parseInt(parts[1], 10);
            }
        }
        if (ip.equalsIgnoreCase("") || port == 0) {
            errorCode = ErrorCode.INTERNAL_ERROR;
        }
        if (errorCode == ErrorCode.INTERNAL_ERROR) {
            return new HttpResponse(errorCode, "video/mp2t", "");
        } else {
            return new HttpResponse(errorCode, "video/mp2t", ip, port, sessionId);
        }
    }

    /**
     * Requires the same native load state as handleMultiRequest. The first seven characters are
     * dropped and the rest is read as host:port; with no colon the whole remainder is the port and
     * ip stays empty. Any exception during parsing, such as a short string or a non-numeric port,
     * becomes a 500.
     */
    HttpResponse handleUdpRequest(String cleanUrl) {
        Logger.debug("m3u8", String.format("proxy received udp request: %s, sessionId: %d", cleanUrl, sessionId));
        Boolean available = NativeSocket.loadState != 0;
        if (!available) {
            Logger.error("m3u8_err_throw", String.valueOf(2001));
            return new HttpResponse(ErrorCode.NOT_FOUND, "video/mp2t", "");
        }
        ErrorCode errorCode = ErrorCode.OK;
        String ip = "";
        int port = 0;
        try {
            String ipPort = cleanUrl.substring(7);
            if (ipPort.contains(":")) {
                ip = ipPort.split(":")[0];
                port = Integer.valueOf(ipPort.split(":")[1], 10);
            } else {
                port = Integer.valueOf(cleanUrl.substring(7), 10);
            }
        } catch (Exception ex) {
            errorCode = ErrorCode.INTERNAL_ERROR;
        }
        if (errorCode == ErrorCode.INTERNAL_ERROR) {
            return new HttpResponse(errorCode, "video/mp2t", "");
        } else {
            return new HttpResponse(errorCode, "video/mp2t", ip, port, sessionId);
        }
    }

    /**
     * Drops the first eight characters and opens the rest as an app asset. On failure the response
     * carries 500 and a null stream. The content type is always video/mp2t.
     */
    HttpResponse handleLocalRequest(String cleanUrl) {
        Logger.debug("m3u8", String.format("proxy received local request: %s, sessionId: %d", cleanUrl, sessionId));
        ErrorCode errorCode = ErrorCode.OK;
        String fileName = cleanUrl.substring(8);
        AssetManager am = PlayProxyConfig.appContext.getAssets();
        InputStream stream = null;
        try {
            stream = am.open(fileName);
        } catch (Exception ex) {
            errorCode = ErrorCode.INTERNAL_ERROR;
            Logger.error("m3u8", "open local file failed: " + cleanUrl);
        }
        return new HttpResponse(errorCode, "video/mp2t", stream);
    }

    /**
     * Only URLs listed in sharedFiles are opened, matched on the full URL, with the first seven
     * characters dropped to form the path. An open-ended range takes its end from available(); for
     * a 1000-byte file, "bytes=0-" becomes 0-999. Ranged responses become 206 unless opening
     * failed, in which case the error code stays.
     */
    HttpResponse handleFileRequest(String cleanUrl, String contentType, int start, int end) {
        Logger.debug("m3u8", String.format("proxy received file request: %s, rangeStart: %d, rangeEnd: %d, sessionId: %d",
                cleanUrl, start, end, sessionId));
        ErrorCode errorCode = ErrorCode.OK;
        InputStream stream = null;
        String filePath = cleanUrl.substring(7);
        try {
            if (!M3u8Proxy.getInstance().sharedFiles.contains(cleanUrl)) {
                throw new FileNotFoundException(cleanUrl);
            }
            stream = new FileInputStream(filePath);
            if (end == Integer.MAX_VALUE) {
                end = stream.available() - 1;
                Logger.debug("m3u8", String.format("fixed range end: %d", end));
            }
        } catch (Exception ex) {
            errorCode = ErrorCode.INTERNAL_ERROR;
            Logger.error("m3u8", "open local file failed: " + cleanUrl);
        }
        if (start == Integer.MIN_VALUE || end == Integer.MIN_VALUE) {
            return new HttpResponse(errorCode, contentType, stream);
        } else {
            if (errorCode == ErrorCode.OK) {
                errorCode = ErrorCode.PARTIAL_CONTENT;
            }
            return new HttpResponse(errorCode, contentType, stream, start, end);
        }
    }

    /**
     * The cleanUrl argument is discarded, and the variable is reused to hold the generated
     * playlist text.
     */
    HttpResponse handleM3u8Request(String cleanUrl, PlayLevel proxyType, boolean needWaitTs, int vodSeekTo) {
        M3u8Responder.proxyType = proxyType;
        Logger.debug("m3u8", String.format("proxy received m3u8 ra request: %s, sessionId: %d", cleanUrl, sessionId));
        cleanUrl = "";
        if (needWaitTs) {
            int waitCount = 0;
            while (PlayProxyConfig.playbackSource == null || !PlayProxyConfig.playbackSource.ready) {
                // The wait is capped at connectTimeout*(connectRetries+1)/100 + 1 polls of 100 ms.
                // For example, a timeout of 5000 with 2 retries allows 151 polls, about 15 s. The
                // wait stops early if the server is no longer alive.
                if (waitCount >= (PlayProxyConfig.connectTimeout * (PlayProxyConfig.connectRetries + 1)) / 100 + 1) {
                    break;
                }
                try {
                    if (!isAlive()) {
                        Logger.debug("m3u8", "proxy server is not alive");
                        break;
                    } else {
                        Logger.debug("m3u8", "m3u8 not ready, wait 100 ms");
                        Thread.sleep(100);
                        ++waitCount;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        int maxNum = 0;
        int playedDuration = 0;
        StringBuilder builder = new StringBuilder();
        if (PlayProxyConfig.playbackSource != null && PlayProxyConfig.playbackSource.ready) {
            builder.append("#EXTM3U\n");
            builder.append("#EXT-X-VERSION:3\n");
            SparseIntArray durations = PlayProxyConfig.playbackSource.getSegmentDurations();
            final int size = durations.size();
            // SparseIntArray keys come back in ascending order, so segments are listed by
            // increasing seqId.
            for (int i = 0; i < size; i++) {
                int seqId = durations.keyAt(i);
                int duration = durations.valueAt(i);
                playedDuration += duration;
                if (i == 0) {
                    builder.append("#EXT-X-MEDIA-SEQUENCE:" + String.valueOf(seqId) + "\n");
                } else {
                    final int lastSeqId = durations.keyAt(i - 1);
                    final boolean discontinuous = seqId != lastSeqId + 1;
                    // For a live source, a gap in seqIds throws away everything built so far and
                    // restarts the header, so only segments after the last gap stay in the
                    // playlist.
                    if (discontinuous && !PlayProxyConfig.playbackSource.ended) {
                        builder = new StringBuilder();
                        builder.append("#EXTM3U\n");
                        builder.append("#EXT-X-VERSION:3\n");
                        builder.append("#EXT-X-MEDIA-SEQUENCE:" + String.valueOf(seqId) + "\n");
                    }
                }
                boolean shouldCalculateMax = true;
                // For an ended source, a segment is dropped when the seek point, in seconds, lies
                // past the end of the next segment or past the last segment. For example, with
                // three 4000 ms segments and vodSeekTo 9, the first is dropped because 9000 >=
                // 8000, while the second (ending at 8000, next ending at 12000) and the third are
                // kept.
                if (PlayProxyConfig.playbackSource.ended && vodSeekTo * 1000 > playedDuration) {
                    if (i == size - 1) {
                        shouldCalculateMax = false;
                    } else {
                        int nextDuration = durations.valueAt(i + 1);
                        if (vodSeekTo * 1000 >= nextDuration + playedDuration) {
                            shouldCalculateMax = false;
                        }
                    }
                }
                if (shouldCalculateMax) {
                    // EXTINF is in seconds with three decimals, so 4000 becomes "4.000". Each URL
                    // points back to this proxy with seqId, which serve routes to its seqId
                    // branch.
                    DecimalFormat decimalFormat = new DecimalFormat("0.000");
                    builder.append("#EXTINF:" + decimalFormat.format((float) duration / 1000) + ",\n");
                    builder.append(String.format("http://127.0.0.1:%d/%s.ts?seqId=%s\n", getPort(), String.valueOf(seqId), String.valueOf(seqId)));
                    if (duration > maxNum) {
                        maxNum = duration;
                    }
                }
            }
            // Offset 25 is the combined length of "#EXTM3U\n" and "#EXT-X-VERSION:3\n", so the
            // target duration lands right after the version line. It is the longest listed segment
            // rounded up in whole seconds plus one: 4000 gives 5, and 4500 also gives 5.
            builder.insert(25, "#EXT-X-TARGETDURATION:" + String.valueOf(maxNum / 1000 + 1) + "\n");
            if (PlayProxyConfig.playbackSource.ended) {
                builder.append("#EXT-X-ENDLIST\n");
            }
            cleanUrl = builder.toString();

            if (size == 0) {
                Logger.warn("m3u8", "buffer no m3u8 data, in order to not return empty, so returned the previous results");
                cleanUrl = lastPlaylist;
            } else {
                lastPlaylist = cleanUrl;
            }

            // Access time is refreshed only while the source is still live.
            if (!PlayProxyConfig.playbackSource.ended) {
                PlayProxyConfig.playbackSource.lastAccessTime = SystemClock.elapsedRealtime();
            }

        }

        StatusCode sc = ErrorCode.OK;
        // A blank playlist or a failed source gives 404, though whatever text was built is still
        // sent as the body.
        if (CodecUtils.isBlank(cleanUrl)) {
            Logger.error("m3u8_err_throw", String.valueOf(1001));
            sc = ErrorCode.NOT_FOUND;
        } else if (PlayProxyConfig.playbackSource != null && PlayProxyConfig.playbackSource.failed) {
            Logger.error("m3u8_err_throw", String.valueOf(1002));
            sc = ErrorCode.NOT_FOUND;
        }
        Logger.verbose("m3u8", String.format("m3u8 proxy response(%d): %s", sc.getCode(), cleanUrl));
        return new HttpResponse(sc, "audio/x-mpegurl", cleanUrl);
    }

    /**
     * tsProxyOnDemand is accepted but not passed on; the playlist is built exactly as for other
     * levels.
     */
    HttpResponse handleProxyM3u8(String cleanUrl, PlayLevel proxyType, boolean tsProxyOnDemand, boolean needWaitTs, int vodSeekTo) {
        return handleM3u8Request(cleanUrl, proxyType, needWaitTs, vodSeekTo);
    }

    /**
     * seqId appears only in the log line; the response fetches cleanUrl and applies the key and
     * IV.
     */
    HttpResponse handleTsRequest(String cleanUrl, byte[] aesKey, byte[] aesIv, int seqId) {
        Logger.debug("m3u8", String.format("proxy received ts request: %s, sessionId: %d, seqId: %d", cleanUrl, sessionId, seqId));
        ErrorCode errorCode = ErrorCode.OK;
        return new HttpResponse(errorCode, "video/mp2t", cleanUrl, aesKey, aesIv);
    }

    @Override
    public void reset() {
        cachedUrl = "";
        lastTime = 0;
        lastSeqId = -1;
        cumulativeDuration = 0;
        lastPlaylist = "";
        super.reset();
    }
}
