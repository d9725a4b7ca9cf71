/*
 * Receives one HTTP response and passes it to every request waiting under the same cache key in
 * BaseRequest.pendingRequests. Each callback first decodes a Base64 body, then copies the waiting
 * set and removes the key before notifying. Because of this, each waiter is called at most once
 * per response, and an exception thrown by one waiter does not stop the others. Logging happens
 * only when the build is debuggable.
 */
package cn.drarito.api.request;

import android.util.Base64;
import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.timeout.HttpRequest;
import cn.drarito.util.StringUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.Header;

final class RequestDispatcher extends HttpRequest {
	/**
	 * Key into BaseRequest.pendingRequests that identifies which waiters this response belongs to.
	 */
	private String cacheKey = null;

	public RequestDispatcher(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	@Override
	public void onSuccess(int code, Header[] headers, String result) {
		result = decodeBody(result);

		if (DebugChecker.isDebuggable()) {
			Log.d(BaseRequest.class.getSimpleName(), "===RequestSuccess===" + code + " : " + result);
		}

		try {
			Set pending = (Set) BaseRequest.pendingRequests.get(cacheKey);
			if (pending != null) {
				// Copying first lets the key be removed before any callback runs, so the loop
				// walks a set that no callback can change.
				Set dupPending = new HashSet(pending);
				BaseRequest.pendingRequests.remove(cacheKey);
				Iterator it = dupPending.iterator();
				while (it.hasNext()) {
					HttpRequest request = (HttpRequest) it.next();
					try {
						request.onSuccess(code, headers, result);
					} catch (Throwable e) {
						if (DebugChecker.isDebuggable()) {
							Log.e(BaseRequest.class.getSimpleName(), e.getMessage(), e);
						}
					}
				}
			}
		} catch (Exception e) {
			if (DebugChecker.isDebuggable()) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String result) {
		result = decodeBody(result);

		if (DebugChecker.isDebuggable()) {
			Log.d(BaseRequest.class.getSimpleName(), "===RequestFailure===" + error.getMessage() + " : " + result);
		}

		try {
			Set pending = (Set) BaseRequest.pendingRequests.get(cacheKey);
			if (pending != null) {
				Set dupPending = new HashSet(pending);
				BaseRequest.pendingRequests.remove(cacheKey);
				Iterator it = dupPending.iterator();
				while (it.hasNext()) {
					HttpRequest request = (HttpRequest) it.next();
					try {
						request.onFailure(error, result);
					} catch (Throwable e) {
						if (DebugChecker.isDebuggable()) {
							Log.e(BaseRequest.class.getSimpleName(), e.getMessage(), e);
						}
					}
				}
			}
		} catch (Exception e) {
			if (DebugChecker.isDebuggable()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bodies not starting with { or [ are treated as Base64-encoded UTF-8. If decoding fails, the
	 * raw body is returned unchanged, while "[1]" or an empty body passes through untouched.
	 */
	protected String decodeBody(String body) {
		if (!StringUtils.isEmpty(body) && !body.startsWith("{") && !body.startsWith("[")) {
			try {
				body = new String(Base64.decode(body, Base64.DEFAULT), "UTF-8");
			} catch (Exception ignore) {
				// 当前不处理，由后续流程报错
			}
		}
		return body;
	}
}
