/*
 * Takes the result of a price request in the play URL flow. On success it keeps the returned
 * PlayRequest model and asks the manager's auth manager to open the source, passing an
 * AuthResultListener that reads that model back. On failure it reports a 655 error to the manager.
 * Each callback returns early once the manager is released.
 */
package cn.drarito.c.c.a.a.cache;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.c.c.a.a.model.PlayRequest;
import cn.drarito.api.request.BaseListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request2.ProgramPriceRequest;
import cn.drarito.player.error.PlayerException;

class AuthRequestCallback extends BaseListener {
	
	/**
	 * Assigned in onSuccess before openSource is called, because AuthResultListener.onStart reads
	 * it from here.
	 */
	PlayRequest request = null;
	final PlayUrlManager manager;

	AuthRequestCallback(PlayUrlManager manager) {
		this.manager = manager;
	}

	@Override
	public int getRetryCount() {
		return 3;
	}

	@Override
	public void onSuccess(RequestTag tag2) {
		if (manager.released) {
			return;
		}
		ProgramPriceRequest authRequest = (ProgramPriceRequest) tag2;
		request = authRequest.getPrice();
		if (manager.released) {
			return;
		}
		manager.authManager.openSource(manager.channelInfo, request, new AuthResultListener(this), manager.playType);
	}

	@Override
	public void onError2(RequestTag tag, Throwable e) {
		if (manager.released) {
			return;
		}
		if (DebugChecker.isDebuggable()) {
			Log.e(PlayUrlManager.class.getSimpleName(), e.getMessage(), e);
		}
		PlayerException ee = null;
		// Reuses the code that InitialRequestCallback recorded when it started the auth flow; if
		// none was recorded, 2036 is used.
		if (manager.lastErrorCode != 0) {
			ee = PlayerException.create(655, 2, manager.lastErrorCode);
		} else {
			ee = PlayerException.create(655, 2, 2036);
		}
		manager.handleError(ee);
	}

}
