package com.jaldelio.playProxy.utils;

import com.jaldelio.playProxy.M3u8Proxy;
import com.jaldelio.playProxy.PlayProxyConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * A proxy response (NanoHTTPD's Response): text, a stream or a byte range of it,
 * the udp stream of the native socket, or a ts segment requested from the origin.
 */
public class HttpResponse extends NanoHTTPD.Response {

    private static final String TAG = "m3u8";

    public HttpResponse(StatusCode status, String mimeType, String text) {
        this(status, mimeType, CodecUtils.toUtf8Bytes(text));
    }

    public HttpResponse(StatusCode status, String mimeType, InputStream data) {
        super(status, mimeType, data, data == null ? 0 : available(data));
    }

    /**
     * bytes start to end (inclusive) of the stream, for a Range request
     */
    public HttpResponse(StatusCode status, String mimeType, InputStream data, int start, int end) {
        this(status, mimeType, data, start, end, data == null ? 0 : available(data));
    }

    /**
     * the udp stream the native socket receives into its ring buffer
     */
    public HttpResponse(StatusCode status, String mimeType, String ip, int port, int sessionId) {
        super(status, mimeType, new BlockStream(), -1);
        Logger.debug(TAG, String.format("udp stream %s:%d, sessionId: %d", ip, port, sessionId));
    }

    /**
     * a ts segment requested from the origin, decrypted when key and iv are given
     */
    public HttpResponse(StatusCode status, String mimeType, String url, byte[] aesKey, byte[] aesIv) {
        this(status, mimeType, requestSegment(url, aesKey, aesIv));
    }

    // null body: the segment could not be had
    private HttpResponse(StatusCode status, String mimeType, byte[] body) {
        super(body == null ? ErrorCode.NOT_FOUND : status, mimeType,
                new ByteArrayInputStream(body == null ? new byte[0] : body), body == null ? 0 : body.length);
    }

    private HttpResponse(StatusCode status, String mimeType, InputStream data, int start, int end, long total) {
        super(status, mimeType, data, data == null ? 0 : Math.max(0, Math.min(end, total - 1) - start + 1));
        if (data != null) {
            try {
                long skipped = 0;
                while (skipped < start) {
                    long n = data.skip(start - skipped);
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
            } catch (IOException e) {
                Logger.error(TAG, "skip to range start failed: " + e.toString());
            }
            addHeader("Content-Range", "bytes " + start + "-" + Math.min(end, total - 1) + "/" + total);
            addHeader("Accept-Ranges", "bytes");
        }
    }

    private static long available(InputStream data) {
        try {
            return data.available();
        } catch (IOException e) {
            return -1;
        }
    }

    private static byte[] requestSegment(String url, byte[] aesKey, byte[] aesIv) {
        try {
            long begin = Clock.currentMillis();
            byte[] data = CodecUtils.readBytes(HttpUtils.get(url, PlayProxyConfig.readTimeout, PlayProxyConfig.readRetries).body);
            long ms = Math.max(1, Clock.currentMillis() - begin);
            M3u8Proxy.getInstance().addSpeedSample((int) (data.length * 1000L / ms));
            if (aesKey != null && aesIv != null) {
                data = CryptoUtils.aes(aesIv, aesKey, data);
            }
            return data;
        } catch (RuntimeException e) {
            Logger.error("m3u8_err_http", "request ts failed: " + url + ", " + e.toString());
            return null;
        }
    }

    /**
     * Reads the native socket's ring buffer from the oldest block kept, until the socket stops.
     */
    private static class BlockStream extends InputStream {
        private final int session = NativeSocket.sessionId;
        private int block = Math.max(0, NativeSocket.filledBlocks - NativeSocket.blockCount + 1);
        private int offset = 0;

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] buffer, int off, int len) throws IOException {
            try {
                while (block >= NativeSocket.filledBlocks) {
                    if (session != NativeSocket.sessionId) {
                        return -1;
                    }
                    Thread.sleep(20);
                }
                if (session != NativeSocket.sessionId) {
                    return -1;
                }
                if (NativeSocket.filledBlocks - block >= NativeSocket.blockCount) {
                    // overwritten meanwhile: go on from the oldest block kept
                    block = NativeSocket.filledBlocks - NativeSocket.blockCount + 1;
                    offset = 0;
                }
                byte[] source = NativeSocket.blockBuffers.get(block % NativeSocket.blockCount);
                int n = Math.min(len, NativeSocket.blockSize - offset);
                System.arraycopy(source, offset, buffer, off, n);
                offset += n;
                if (offset == NativeSocket.blockSize) {
                    offset = 0;
                    block++;
                }
                return n;
            } catch (InterruptedException e) {
                return -1;
            } catch (IndexOutOfBoundsException e) {
                // the buffers were cleared by a stop
                return -1;
            }
        }
    }
}
