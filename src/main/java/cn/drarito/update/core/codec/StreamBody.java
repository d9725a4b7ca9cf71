/*
 * Holds a request body stream together with its length.
 */
package cn.drarito.update.core.codec;

import java.io.InputStream;

/// 用以存储请求数据流（带有数据长度）
/// httpclient的setEntity()需要数据长度

public class StreamBody {
	public InputStream content;

	/**
	 * Byte count of the content, which the HTTP entity needs up front.
	 */
	public long contentLength;
}
