/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding. encrypt and
 * decryptWithKey take a caller key and pass ciphertext through Base64Codec, while decrypt uses the
 * fixed DEFAULT_KEY and Android's Base64 decoder instead. Every method turns any failure, such as
 * a key too short for DESedeKeySpec or malformed input, into a null result rather than an
 * exception.
 */
package cn.drarito.crypto;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加密
 */
public class TripleDes
{
    /** 默认密钥(占位值, 后台替身使用同一个) */
    public static final String DEFAULT_KEY = "REPLACE_WITH_SECRET_KEY!";

    /**
     * 加密
     * @param skey 密钥
     * @param clearText 需加密的字符串
     * @return 已加密的字符串
     */
    public static String encrypt(String skey,String clearText)
    {
        String ret = null;
        try
        {
            DESedeKeySpec despec = null;
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter
            // UTF-8 key throws and ends in the null return.
            despec = new DESedeKeySpec(skey.getBytes("UTF-8"));
            SecretKey sk = SecretKeyFactory.getInstance("DESede").generateSecret(despec);
            cipher.init(Cipher.ENCRYPT_MODE, sk);
            ret = Base64Codec.encode(cipher.doFinal(clearText.getBytes("UTF-8")));
		}
        catch (Exception e)
        {
            ret = null;
        }
        return ret;
    }
    
    /**
     * 解密
     * @param skey 密钥
     * @param encText 已加密的字符串
     * @return 原始字符串
     */
    public static String decryptWithKey(String skey,String encText)
    {
        String ret = null;
        try
        {
            byte[]byteMi = Base64Codec.decode(encText);
            DESedeKeySpec despec = null;
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            despec = new DESedeKeySpec(skey.getBytes("UTF-8"));
            SecretKey sk = SecretKeyFactory.getInstance("DESede").generateSecret(despec);
            cipher.init(Cipher.DECRYPT_MODE, sk);
            // The plaintext bytes become text with the platform default charset.
            ret = new String(cipher.doFinal(byteMi));
        }
        catch (Exception e)
        {
            ret = null;
        }
        return ret;
    }
    
    /**
     * 解密,默认使用的key
     * @param prontext 已加密的字符串
     * @return 原始字符串
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
	public static String decrypt(String prontext)
	{
		try
		{
			//对密文解base64,返回的是字节密文
			byte[]byteMi = Base64.decode(prontext, Base64.DEFAULT);
			
			SecretKey deskey = null;
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			
			// The key bytes here come from the platform default charset, unlike the UTF-8 used by
			// the other two methods.
			DESedeKeySpec desKey =     new     DESedeKeySpec(new String(DEFAULT_KEY).getBytes());
			SecretKeyFactory skFactory     =     SecretKeyFactory.getInstance("DESede");
			deskey = skFactory.generateSecret(desKey);
			cipher.init(Cipher.DECRYPT_MODE, deskey);
			byte[] clearByte = cipher.doFinal(byteMi);
			return new String(clearByte);
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
