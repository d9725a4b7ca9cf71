/*
 * AsyncHttpResponseHandler subclass that sends a timeout down the same path as a failure, and
 * keeps itself in the static PENDING set from its first sendMessage until handleMessage has
 * processed FINISH_MESSAGE.
 */
package cn.drarito.timeout;

import android.os.Message;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * HTTP请求的应答处理, 超时按失败处理
 */
public class HttpRequest extends AsyncHttpResponseHandler {

	/** 处理中的请求: 库只弱引用应答处理, 在结束前保持引用, 以免回调被回收 */
	private static final Set<HttpRequest> PENDING = Collections.synchronizedSet(
			Collections.newSetFromMap(new IdentityHashMap<HttpRequest, Boolean>()));

	public void onTimeout(Throwable error, String content) {
		onFailure(error, content);
	}

	@Override
	protected void sendMessage(Message msg) {
		PENDING.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only the finish message releases the reference; earlier success, failure or progress
		// messages keep it held.
		if (msg.what == FINISH_MESSAGE) {
			PENDING.remove(this);
		}
	}
}
