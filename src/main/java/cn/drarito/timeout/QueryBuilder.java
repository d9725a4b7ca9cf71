/*
 * Extends loopj's AsyncHttpClient with static helpers that append parameters to a url as a query
 * string, and gives each request its own HttpContext.
 */
package cn.drarito.timeout;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 异步HTTP客户端, 并提供拼接查询串的方法
 */
public class QueryBuilder extends AsyncHttpClient {

	public static String buildUrl(String url, RequestParams params) {
		// false leaves spaces in the url unencoded; build gives the same result.
		return getUrlWithQueryString(false, url, params);
	}

	public static String build(String url, RequestParams params) {
		return getUrlWithQueryString(false, url, params);
	}

	/** 每个请求自己的上下文(共享的为其父级): 共享上下文中的当前连接会被并发的请求互相覆盖 */
	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		// The new context has the shared one as parent: reads fall back to shared attributes,
		// while writes stay with this request.
		return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
