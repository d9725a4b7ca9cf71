/*
 * Normalizes URL strings to an http-prefixed form ending in a slash, and extracts the host part by
 * stripping the http prefix and everything from the first slash.
 */
package cn.drarito.util;

/**
 * Url 相关的工具类
 * 
 */
public class UrlUtils
{
	/**
	 * 将URL格式化为规定的统一的URL格式
	 * 
	 * @return 格式化后的URL,为空时返回null
	 */
	public static String normalizeUrl( String url )
	{
		url = StringUtils.nullIfLiteral( url );
		if ( StringUtils.isEmpty( url ) )
		{
			return null;
		}
		if ( url.indexOf( "://" ) < 0 )
		{
			url = "http://" + url;
		}
		// URL尾字符需加一个“/”
		if ( url.lastIndexOf( "/" ) < ( url.length() - 1 ) )
		{
			// Reached when the last character is not a slash, so an input with no scheme gains
			// both the http prefix and a trailing slash.
			url = "" + url + "/";
		}
		return url;
	}

	/**
	 * 取出URL中的主机部分(去掉http://和路径)
	 */
	public static String extractHost( String url )
	{
		if ( url == null || url.trim().length() == 0 )
			return null;

		url = url.toLowerCase();
		url = url.replace( "http://", "" );

		int pos = url.indexOf( '/' );

		if ( pos >= 0 )
			url = url.substring( 0, pos );

		return url;
	}
}
