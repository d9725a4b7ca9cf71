/*
 * Receives the play request sent after a successful order and source attach, and reaches the
 * manager through the two owner links. Success goes to handleResponse. Failure goes to handleError
 * as error 651 with BaseListener's retry count, since this class does not override it. Both are
 * skipped once the manager is released.
 */
package cn.drarito.c.c.a.a.cache;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.api.request.BaseListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.PlayRequest;
import cn.drarito.player.error.PlayerException;

class RetryRequestCallback extends BaseListener {
	
	final AuthRetryListener owner;

	RetryRequestCallback(AuthRetryListener owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(RequestTag tag) {
		if (owner.owner.manager.released) {
			return;
		}
		owner.owner.manager.handleResponse((PlayRequest) tag);
	}

	@Override
	public void onError2(RequestTag tag, Throwable exception) {
		if (owner.owner.manager.released) {
			return;
		}
		if (DebugChecker.isDebuggable()) {
			Log.e(PlayUrlManager.class.getSimpleName(), exception.getMessage(), exception);
		}
		PlayRequest request = (PlayRequest) tag;
		PlayerException ex = PlayerException.create(651, getRetryCount(), request.getResultCode());
		owner.owner.manager.handleError(ex);
	}

}
