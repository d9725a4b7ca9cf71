/*
 * Player callback that, on start, rebuilds a play request from the owner's manager fields and
 * sends its response to a retry callback, and on stop reports an error to that manager.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.api.request3.PlayRequest;
import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.d.c.callback.PlayerCallback;

class AuthRetryListener implements PlayerCallback {
	
	/**
	 * The owner's manager supplies every request field and receives the error on stop.
	 */
	final PlayUrlRequestCallback owner;

	AuthRetryListener(PlayUrlRequestCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
		PlayRequest playRequest = new PlayRequest(owner.manager.channelCode, owner.manager.serviceId, owner.manager.isPlayback, owner.manager.parentId, owner.manager.playType);
		playRequest.execute(new RetryRequestCallback(this));
	}

	@Override
	public void onStop() {
		owner.manager.handleError(PlayerException.create(655, 2, 2036));
	}

}
