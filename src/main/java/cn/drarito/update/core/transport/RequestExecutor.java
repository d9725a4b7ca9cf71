/*
 * Declares one operation that runs a network request given a request formatter and a response
 * parser.
 */
package cn.drarito.update.core.transport;

import cn.drarito.update.core.codec.RequestFormatter;
import cn.drarito.update.core.codec.ResponseParser;

import java.util.Map;

// 网络请求执行器

public interface RequestExecutor {
	
	/**
	 * Parameters arrive as a raw untyped Map, and the result is returned as a plain Object.
	 */
	public Object execute2(RequestFormatter format, ResponseParser parser, String requestUrl, Map params);
	
}
