package cn.drarito.timeout;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 异步HTTP客户端, 并提供拼接查询串的方法
 */
public class QueryBuilder extends AsyncHttpClient {

	public static String buildUrl(String url, ParamMap params) {
		return getUrlWithQueryString(false, url, params);
	}

	public static String build(String url, ParamMap params) {
		return getUrlWithQueryString(false, url, params);
	}
}
