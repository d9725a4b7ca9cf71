/*
 * Handles the first play URL request. On success it logs the time since manager.startTime and
 * passes the response to handleResponse, unless the manager was released. On failure it sorts by
 * result code. Codes 2036, 2034 and 2035 are saved in lastErrorCode and sent into the auth and
 * order flow. Any other nonzero code becomes error 651 with the retry count, and a zero code
 * becomes 651 with code 0.
 */
package cn.drarito.c.c.a.a.cache;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request.BaseListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.PlayRequest;
import cn.drarito.player.error.PlayerException;

class InitialRequestCallback extends BaseListener {
	
	final PlayUrlManager manager;

	InitialRequestCallback(PlayUrlManager manager) {
		this.manager = manager;
	}

	@Override
	public void onSuccess(RequestTag tag) {
		super.onSuccess(tag);
		// The time is logged before the released check, so it shows even for a request that is
		// then ignored.
		Log.d("itvapp", "request play url success cost time =" + (System.currentTimeMillis() - manager.startTime) + "ms");

		if (manager.released) {
			return;
		}
		manager.handleResponse((PlayRequest) tag);
	}

	@Override
	public void onError2(RequestTag tag, Throwable exception) {
		Log.d("itvapp", "request play url fail!!!! cost time =" + (System.currentTimeMillis() - manager.startTime) + "ms");
		if (manager.released) {
			return;
		}
		if (DebugChecker.isDebuggable()) {
			Log.d(PlayUrlManager.class.getSimpleName(), exception.getMessage(), exception);
		}

		int errorCode = ((PlayRequest) tag).getResultCode();
		// 这几个错误码需要先走鉴权/订购流程
		if ((errorCode == 2036) || (errorCode == 2034) || (errorCode == 2035)) {
			manager.lastErrorCode = errorCode;
			// When an order domain is configured, this path only hands it to the auth manager and
			// starts no further request.
			String sourceUrl = ConfigCache.getValue("cn.drarito.api.config.domain.ORDER");
			if (!StringUtils.isEmpty(sourceUrl)) {
				if (manager.authManager != null) {
					manager.authManager.setSourceUrl(sourceUrl);
				} else {
					PlayerException ex = PlayerException.create(655, getRetryCount(), errorCode);
					manager.handleError(ex);
					return;
				}
			} else {
				if (manager.authManager != null) {
					// With no order domain configured, the manager starts the auth order request
					// itself. Without an auth manager, the code is reported as error 655 on either
					// branch.
					manager.requestAuthOrder();
				} else {
					PlayerException ex = PlayerException.create(655, getRetryCount(), errorCode);
					manager.handleError(ex);
					return;
				}
			}
		} else if (errorCode != 0) {
			PlayerException ex = PlayerException.create(651, getRetryCount(), errorCode);
			manager.handleError(ex);
		} else {
			PlayerException ex = PlayerException.create(651, 2, 0);
			manager.handleError(ex);
		}
	}

}
