/*
 * Fetches a URL fully into memory through HttpURLConnection, retrying failed attempts and
 * following up to five redirects by hand, including switches between http and https. Every open
 * connection is registered in a shared list. cancelAll disconnects them and bumps a generation
 * counter; each get compares that counter with the value it read on entry, so it stops retrying
 * and refuses new connections. getText and getKey are thin wrappers over get.
 */
package com.jaldelio.playProxy.utils;

import com.jaldelio.playProxy.PlayProxyConfig;
import com.jaldelio.playProxy.model.HttpResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Http(s) GET of playlists, segments and keys, with retries. A request that fails after its
 * retries, or is cancelled, ends in an unchecked exception.
 */
public class HttpUtils {

    private static final String TAG = "m3u8";
    /**
     * Counting from 0, a redirect is followed only while the counter is below 5, so at most five
     * hops; a sixth 3xx response ends as an http status error.
     */
    private static final int MAX_REDIRECTS = 5;

    /** requests in progress, disconnected by cancelAll */
    private static final List<HttpURLConnection> connections = new ArrayList<HttpURLConnection>();
    /** counts cancelAll calls: a request started before one stops retrying */
    private static int generation = 0;

    public static void cancelAll() {
        // The counter is bumped and connections are disconnected under the lock, so no request can
        // register a connection between those two steps.
        synchronized (connections) {
            generation++;
            for (HttpURLConnection conn : connections) {
                conn.disconnect();
            }
            // Each owning request also removes its connection in its own finally block; clearing
            // here just empties the list at once.
            connections.clear();
        }
    }

    public static String getText(String url, int timeout, int retries) {
        return CodecUtils.readText(get(url, timeout, retries).body);
    }

    /**
     * @param timeout connect and read timeout, ms
     * @param retries tries after the first
     * @return the whole body; isHttps tells whether it came over https (after redirects)
     */
    public static HttpResult get(String url, int timeout, int retries) {
        int started;
        synchronized (connections) {
            // Read once on entry, so any later cancelAll, even one between attempts, is detected.
            started = generation;
        }
        IOException error = null;
        // Attempts run for i from 0 to retries, e.g. retries 2 gives three tries. A negative value
        // makes no request, and the thrown exception then has no cause.
        for (int i = 0; i <= retries; i++) {
            try {
                return request(url, timeout, started);
            } catch (IOException e) {
                error = e;
                Logger.warn(TAG, String.format("request failed(%d): %s, %s", i, url, e.toString()));
            }
            synchronized (connections) {
                // A cancelAll since entry ends the loop at once instead of retrying.
                if (started != generation) {
                    break;
                }
            }
            // An interrupted thread also stops after the failed attempt; the flag is only read,
            // not cleared.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }
        // Unchecked, with the last IOException attached as the cause.
        throw new RuntimeException("request failed: " + url, error);
    }

    /**
     * @param token encrypted user token, sent as the token parameter
     * @return the key bytes
     */
    public static byte[] getKey(String url, String token, int timeout, int retries) {
        String keyUrl = url;
        if (!CodecUtils.isBlank(token)) {
            keyUrl = url + (url.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(token);
        }
        return CodecUtils.readBytes(get(keyUrl, timeout, retries).body);
    }

    private static HttpResult request(String url, int timeout, int started) throws IOException {
        URL target = new URL(url);
        // Each pass opens a fresh connection to the current target; the counter only limits
        // redirects.
        for (int redirects = 0; ; ++redirects) {
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            synchronized (connections) {
                // Checked under the lock cancelAll uses, so a connection is either refused here or
                // registered in time to be disconnected.
                if (started != generation) {
                    throw new IOException("cancelled");
                }
                connections.add(conn);
            }
            try {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                // followed here: HttpURLConnection does not follow http <-> https
                conn.setInstanceFollowRedirects(false);
                conn.setRequestProperty("User-Agent", PlayProxyConfig.userAgent);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                // A 3xx without a Location header, or one past the limit, falls through to the
                // status check and fails.
                if (code >= 300 && code < 400 && location != null && redirects < MAX_REDIRECTS) {
                    conn.disconnect();
                    target = new URL(target, location);
                    continue;
                }
                // Any non-2xx status, e.g. 404 or 304, becomes an IOException, so get treats it as
                // a failed attempt and may retry.
                if (code < 200 || code >= 300) {
                    conn.disconnect();
                    throw new IOException("http status " + code);
                }
                byte[] body = readAll(conn.getInputStream());
                // The protocol of the final target after redirects decides isHttps. The body is
                // fully read first, so the caller never touches the connection.
                return new HttpResult(new ByteArrayInputStream(body), "https".equalsIgnoreCase(target.getProtocol()));
            } catch (IOException e) {
                conn.disconnect();
                throw e;
            } finally {
                synchronized (connections) {
                    // Runs on every exit, including continue, so the list holds only connections
                    // still in use.
                    connections.remove(conn);
                }
            }
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buff = new byte[8192];
            int len;
            while ((len = input.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } finally {
            // Closing in finally releases the stream even when a read fails partway.
            input.close();
        }
        return out.toByteArray();
    }
}
