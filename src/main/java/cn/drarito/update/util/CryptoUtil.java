/*
 * Helpers for the upgrade library: file MD5 as lowercase hex, UTF-8 Base64 encoding and decoding,
 * and a DES cipher in ECB mode with PKCS5 padding built from a string key. Security-provider
 * exceptions are rethrown as IOException, so callers handle a single checked type.
 */
package cn.drarito.update.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 升级包校验、请求编码及解密
 */
public class CryptoUtil {

    /** 加密升级包(.imgs)的 DES 密钥(占位值, 后台替身使用同一个) */
    public static final String desKey = "REPLACE_WITH_DES_KEY";

    public static String md5(String path) throws IOException {
        return md5(new File(path));
    }

    /**
     * 文件MD5(小写十六进制), 文件不存在时为null
     */
    public static String md5(File file) throws IOException {
        // A missing file yields null rather than an exception, so callers must check for null
        // before comparing.
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 64 KB chunks, so large packages never need to fit in memory at once.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking to 0-255 and the %02x format keep two digits per byte, e.g. byte -1
                // becomes "ff" and 10 becomes "0a". The 16-byte digest always gives 32 characters.
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            CloseUtil.closeQuietly(in);
        }
    }

    public static String encodeBase64(String text) throws UnsupportedEncodingException {
        // NO_WRAP keeps the output on one line, e.g. "ab" encodes to "YWI=".
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public static String decodeBase64(String text) throws UnsupportedEncodingException {
        // The decoded bytes are read back as UTF-8, the reverse of encodeBase64.
        return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
    }

    /**
     * DES/ECB/PKCS5Padding 加解密器
     */
    public static Cipher createDesCipher(int mode, String key) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec uses the first 8 bytes of the key's UTF-8 form. A key shorter than 8
            // bytes throws InvalidKeyException, which surfaces as an IOException. mode is a Cipher
            // constant such as Cipher.DECRYPT_MODE.
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
