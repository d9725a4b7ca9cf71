/*
 * Handler-thread step of stop2: stops the player if it is playing, releases it and drops the
 * reference. stopped stays true for the duration, so isReady reports false.
 */
package cn.drarito.mobile.tv.player;

import android.util.Log;

class StopTask implements Runnable {
	
	final BasePlayer owner;
	
	StopTask(final BasePlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.stopped = true;
		if (owner.mediaPlayer != null) {
			// A failed stop is logged and release is still attempted.
			try {
				if (owner.mediaPlayer.isPlaying()) {
					long time1 = System.currentTimeMillis();
					Log.i("Player", "mp-->player.stop() begin");
					owner.mediaPlayer.stop();
					Log.i("Player", "mp-->player.stop() end");
					Log.i("Player", "mp-->player.stop() cost time " + (System.currentTimeMillis() - time1));
				}
				else {
					Log.i("Player", "mp-->player isn't playing.");
				}
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
			try {
				Log.i("Player", "mp-->player.release() begin");
				owner.mediaPlayer.release();
				Log.i("Player", "mp-->player.release() end");
				// The reference is cleared only if release does not throw.
				owner.mediaPlayer = null;
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.i("Player", "mp-->stop(): player is null");
		}
		// Cleared even if release failed, so isReady becomes true again.
		owner.stopped = false;
	}
}
