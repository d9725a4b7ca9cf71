/*
 * Null-tolerant string helpers built around isEmpty, which treats null, blank text and the literal
 * word null as empty; the four parse methods and equalsIgnoreCase rely on that rule.
 */
package cn.drarito.util;

import java.util.Map;

/**
 * 字符串工具类
 * 
 * 
 */
public class StringUtils
{
	/**
	 * 将给予的字符串转换成int类型,为空或转换失败时返回默认值
	 * 
	 * @param string 待转换的字符串
	 * @param defaultValue 默认值
	 */
	public static int parseIntOr( String string, int defaultValue )
	{
		try
		{
			// Integer.parseInt does not trim, so input such as " 5" fails and the default is
			// returned.
			if ( !isEmpty( string ) )
				defaultValue = Integer.parseInt( string );
		} catch ( Exception e )
		{
		}

		return defaultValue;
	}

	/**
	 * 将给予的字符串转换成Long类型,为空或转换失败时返回默认值
	 * 
	 * @param string 待转换的字符串
	 * @param defaultValue 默认值
	 */
	public static long parseLongOr( String string, long defaultValue )
	{
		try
		{
			if ( !isEmpty( string ) )
				defaultValue = Long.valueOf( string );
		} catch ( Exception e )
		{
		}

		return defaultValue;
	}

	/**
	 * 判断字符串是否为空(null、空白或"null")
	 */
	public static boolean isEmpty(final String string)
	{
		// The word check uses the untrimmed string, so " null " counts as non-empty.
		return null == string || 0 >= string.trim().length() || "null".equalsIgnoreCase( string );
	}
	
	/**
	 * 判断字符串结果是否同样的结果，同样为空的则返回true
	 */
	public static boolean equalsIgnoreCase( String str1, String str2 )
	{

		// For example null and "NULL" are equal here; otherwise both values are compared trimmed
		// and lowercased.
		if ( isEmpty(str1) && isEmpty(str2) )
		{
			return true;
		}else if ( !isEmpty(str1) && !isEmpty(str2) )
		{
			if ( str1.trim().length() == str2.trim().length())
			{
				return str1.trim().toLowerCase().equals( str2.trim().toLowerCase() );
			}
		}

		return false;
	}
	
	/**
	 * 判断Map是否为空
	 * @return 为空返回true，不为空返回false
	 */
	public static boolean isEmptyMap(Map map)
	{
		if(null==map || map.isEmpty())
			return true;
		return false;
	}
	/**
	 * 将给予的字符串转换成float类型!为空时返回0
	 * 
	 * @param string 待转换的字符串
	 */
	public static float parseFloatOr( String string )
	{
		float defaultValue=0.0f;
		// Unlike parseIntOr there is no catch, so a non-numeric string throws
		// NumberFormatException.
		if ( !isEmpty(string) )
			defaultValue = Float.parseFloat( string );

		return defaultValue;
	}
	
	
	/**
	 * 将给予的字符串转换成int类型!为空时默认转换成0
	 * 
	 * @param string 待转换的字符串
	 */
	public static int parseIntOrZero( String string )
	{
		int defaultValue=0;
		if ( !isEmpty( string ) )
			defaultValue = Integer.parseInt( string );

		return defaultValue;
	}

	/**
	 * 如果是字符串"null"，返回真正的null， 否则还是返回自身。
	 */
	public static String nullIfLiteral( String str )
	{
		// Matches only the exact word in any case, without trimming; null input also returns null.
		return "null".equalsIgnoreCase( str ) ? null : str;
	}
}
