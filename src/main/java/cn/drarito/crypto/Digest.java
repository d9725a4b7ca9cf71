/*
 * Computes an MD5 hash of a string or byte array and returns it encoded through Base64Codec; an
 * empty string is returned when the platform lacks MD5.
 */
package cn.drarito.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要
 */
public class Digest 
{
	/**
	 * 生成用字符串表示的消息摘要
	 */
	public static String digest(String src)
	{
		// The bytes come from the platform default charset.
		return digest(src.getBytes());
	}
		
	/**
	 * 生成用字符串表示的消息摘要
	 */
	public static String digest(byte[] src)
	{
		String ret = "";
		MessageDigest md = null;		
		try
		{
			md = MessageDigest.getInstance("MD5");
		    md.reset();
		    md.update(src);
		    ret = Base64Codec.encode(md.digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			ret = "";
		}
		return ret;
	}
}
