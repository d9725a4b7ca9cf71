/*
 * Symmetric cipher wrappers built on javax.crypto: AES/CBC decryption of raw byte arrays, and
 * DESede encryption and decryption that exchange Base64 text. Every method catches its exceptions
 * and returns null on failure, so a null result is the only error signal callers get.
 */
package com.jaldelio.playProxy.utils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher helpers: AES (segment decryption) and triple-DES.
 */
public class CryptoUtils {

    private static final String TAG = "m3u8";

    /** AES/CBC decrypt; padding is omitted when the input is a multiple of 188 bytes. */
    public static byte[] aes(byte[] iv, byte[] key, byte[] input) {
        byte[] result = null;
        if (iv != null && key != null && input != null) {
            try {
                SecretKeySpec sk = new SecretKeySpec(key, "AES");
                // For example, 752 bytes (4 × 188) is decrypted with NoPadding, while 800 bytes
                // uses PKCS5Padding.
                String padding = (input.length % 188 != 0) ? "PKCS5Padding" : "NoPadding";
                Cipher cipher = Cipher.getInstance("AES/CBC/" + padding);
                // Mode 2 is Cipher.DECRYPT_MODE; the whole iv array is used as the IV.
                cipher.init(2, sk, new IvParameterSpec(iv, 0, iv.length));
                result = cipher.doFinal(input);
            } catch (Exception e) {
                // Any failure, such as a bad key length or bad padding, is logged and null is
                // returned.
                Logger.error(TAG, e.toString());
            }
        }
        return result;
    }

    /** 3DES (DESede) encrypt -> Base64 string. */
    public static String encryptDesEde(String plainText, byte[] desKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(desKey, "DESede/ECB/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("DESede");
            // Mode 1 is Cipher.ENCRYPT_MODE; the text goes through toUtf8Bytes, so null or
            // whitespace-only text is encrypted as an empty array.
            cipher.init(1, key);
            byte[] ciphered = cipher.doFinal(CodecUtils.toUtf8Bytes(plainText));
            // NO_WRAP keeps the Base64 output on a single line.
            return new String(Base64.encode(ciphered, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ignored) {
        } catch (Exception ignored) {
        }
        return null;
    }

    /** 3DES (DESede) decrypt from Base64 string. */
    public static String decryptDesEde(String base64Encoded, byte[] desKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(desKey, "DESede/ECB/PKCS5Padding");
            Cipher cipher = Cipher.getInstance("DESede");
            // Mode 2 is decryption; invalid Base64, a wrong key or bad padding all end in the
            // catch blocks and a null return.
            cipher.init(2, key);
            byte[] raw = Base64.decode(base64Encoded, Base64.DEFAULT);
            return CodecUtils.bytesToString(cipher.doFinal(raw));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ignored) {
        } catch (Exception ignored) {
        }
        return null;
    }
}
