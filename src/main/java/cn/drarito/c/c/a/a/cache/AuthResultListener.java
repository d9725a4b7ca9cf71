/*
 * Passes the auth manager's outcome back to the manager. Start goes on to request the play URL for
 * the price model saved by the owning AuthRequestCallback, and stop reports error 655 with code
 * 2036.
 */
package cn.drarito.c.c.a.a.cache;

import cn.drarito.player.error.PlayerException;
import cn.drarito.c.c.d.c.callback.PlayerCallback;

class AuthResultListener implements PlayerCallback {
	
	final AuthRequestCallback owner;

	AuthResultListener(AuthRequestCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {
		owner.manager.requestPlayUrl(owner.request);
	}

	@Override
	public void onStop() {
		PlayerException e = PlayerException.create(655, 2, 2036);
		owner.manager.handleError(e);
	}

}
