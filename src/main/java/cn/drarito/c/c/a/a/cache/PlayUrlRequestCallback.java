/*
 * Handles the order request response. On success, result code 0 asks the auth manager to attach
 * the channel source with an AuthRetryListener, which then repeats the play request; any other
 * code does nothing. An error that is already a PlayerException goes straight to the manager. Any
 * other error wraps the order result code as error 655 with a retry count of 3.
 */
package cn.drarito.c.c.a.a.cache;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.api.request.BaseListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request2.OrderProgramRequest;
import cn.drarito.player.error.PlayerException;

class PlayUrlRequestCallback extends BaseListener {
	
	final PlayUrlManager manager;

	PlayUrlRequestCallback(PlayUrlManager manager) {
		this.manager = manager;
	}

	@Override
	public int getRetryCount() {
		return 3;
	}

	@Override
	public void onSuccess(RequestTag tag) {
		if (manager.released) {
			return;
		}

		OrderProgramRequest request = (OrderProgramRequest) tag;
		switch (request.getResultCode()) {
		case 0:
			// The released flag is checked again just before the auth manager is used.
			if (manager.released) {
				return;
			}
			AuthRetryListener authCallback = new AuthRetryListener(this);
			manager.authManager.attachSource(manager.channelInfo, authCallback);
			break;
		default:
			break;
		}

	}

	@Override
	public void onError2(RequestTag tag, Throwable exception) {
		if (manager.released) {
			return;
		}
		if (DebugChecker.isDebuggable()) {
			Log.e(PlayUrlManager.class.getSimpleName(), exception.getMessage(), exception);
		}

		if (exception instanceof PlayerException) {
			manager.handleError((PlayerException) exception);
		} else {
			OrderProgramRequest auth = (OrderProgramRequest) tag;
			PlayerException ex = PlayerException.create(655, getRetryCount(), auth.getResultCode());
			manager.handleError(ex);
		}
	}

}
