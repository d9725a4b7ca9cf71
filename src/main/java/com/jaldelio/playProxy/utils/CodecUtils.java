/*
 * Conversion helpers between streams, byte arrays, UTF-8 text and hex strings, plus a
 * query-parameter lookup and a blank-string test. The two stream readers drain the given stream,
 * close it themselves and log I/O errors under the "m3u8" tag instead of throwing. The other
 * conversions report bad input with null or an empty array rather than an exception, so callers
 * must check results.
 */
package com.jaldelio.playProxy.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text / hex / byte / stream conversion helpers.
 */
public class CodecUtils {

    private static final String TAG = "m3u8";

    /** Wraps a byte[] as an InputStream. */
    public static InputStream toInputStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    /** Reads an InputStream into a String (closes the stream). */
    public static String readText(InputStream input) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Lines are joined again with "\n", so CRLF endings become LF and a trailing newline
            // is added after the last line; an empty stream gives "".
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // On a read error, the text read up to that point is still returned.
            Logger.debug(TAG, e.toString());
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                Logger.debug(TAG, e.toString());
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.debug(TAG, e.toString());
                }
            }
        }
        return sb.toString();
    }

    // --- query parsing ---

    public static String getQueryParam(String url, String param) {
        // The first match wins, the match is case-insensitive and the value is not URL-decoded;
        // for "a?x=1&Y=2" and param "y" the result is "2", for "?x=" it is "", and with no match
        // it is null.
        Pattern p = Pattern.compile("[\\?\\&]" + param + "=([^\\&]*)(\\&?)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    // --- blank check ---

    public static boolean isBlank(String s) {
        // A literal "null" in any case counts as blank, as do whitespace-only strings.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s);
    }

    // --- byte[] <-> String ---

    public static String bytesToString(byte[] b) {
        try {
            // UTF-8 is a charset every Java runtime must support, so the null return is not
            // reached in practice.
            return new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    public static byte[] readBytes(InputStream input) {
        byte[] bytes = new byte[0];
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buff = new byte[64];
            int len;
            // The stream is read in 64-byte chunks until read reports end of stream.
            while ((len = input.read(buff, 0, buff.length)) > 0) {
                out.write(buff, 0, len);
            }
            // bytes is assigned only after the whole stream is read, so an I/O error part way
            // through returns an empty array, not partial data.
            bytes = out.toByteArray();
        } catch (IOException e) {
            Logger.debug(TAG, e.toString());
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                Logger.debug(TAG, e.toString());
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.debug(TAG, e.toString());
                }
            }
        }
        return bytes;
    }

    public static byte[] toUtf8Bytes(String s) {
        try {
            // Whitespace-only input also becomes an empty array, so "  " loses its spaces.
            if (s == null || s.trim().equals("")) {
                return new byte[0];
            }
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    // --- hex <-> bytes ---

    private static final String HEX = "0123456789ABCDEF";

    public static byte hexDigitValue(char ch) {
        // Characters outside the uppercase table give -1, which is why fromHex uppercases its
        // input first.
        return (byte) HEX.indexOf(ch);
    }

    public static String toHex(byte[] buffer) {
        StringBuilder out = new StringBuilder("");
        if (buffer != null && buffer.length > 0) {
            for (int i = 0; i < buffer.length; i++) {
                // Masking with 0xFF maps signed bytes to 0..255, so -1 becomes "ff" and 10 becomes
                // "a", then padded to "0a"; the output is lowercase.
                String hv = Integer.toHexString(buffer[i] & 0xFF);
                if (hv.length() < 2) {
                    out.append(0);
                }
                out.append(hv);
            }
            return out.toString();
        }
        // Null or empty input gives null rather than "".
        return null;
    }

    public static byte[] fromHex(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        // Every "0X" is removed, not only a leading one, so "0x1A0x2B" becomes "1A2B".
        String hex = str.toUpperCase(Locale.ENGLISH).replace("0X", "");
        // An odd-length string drops its last digit, so "ABC" yields the single byte 0xAB.
        int n = hex.length() / 2;
        char[] chs = hex.toCharArray();
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            // The high digit is shifted left by four and ORed with the low one, so "1F" gives 1<<4
            // | 15 = 31.
            bytes[i] = (byte) ((hexDigitValue(chs[2 * i]) << 4) | hexDigitValue(chs[2 * i + 1]));
        }
        return bytes;
    }
}
