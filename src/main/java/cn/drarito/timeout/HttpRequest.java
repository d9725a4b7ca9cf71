package cn.drarito.timeout;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * HTTP请求的应答处理, 超时按失败处理
 */
public class HttpRequest extends AsyncHttpResponseHandler {

	public void onTimeout(Throwable error, String content) {
		onFailure(error, content);
	}
}
