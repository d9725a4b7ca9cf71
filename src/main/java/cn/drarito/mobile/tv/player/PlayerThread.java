/*
 * Looper thread that publishes its Handler in BasePlayer.playerHandler under playerLock and wakes
 * threads waiting for it.
 */
package cn.drarito.mobile.tv.player;

import android.os.Handler;
import android.os.HandlerThread;

class PlayerThread extends HandlerThread {
	public PlayerThread () {
		super("PlayerThread");
	}

	@Override
	protected void onLooperPrepared () {
		synchronized (BasePlayer.playerLock) {
			BasePlayer.playerHandler = new Handler(getLooper());
			BasePlayer.playerLock.notifyAll();
		}
	}
}
