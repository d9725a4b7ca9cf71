/*
 * Runs on the player handler thread: pauses the player if it is playing, then sets PAUSE even when
 * no player exists.
 */
package cn.drarito.mobile.tv.player;

import cn.drarito.player.types.PlayerState;

class PauseTask implements Runnable {
	
	final BasePlayer owner;

	PauseTask(final BasePlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.mediaPlayer != null) {
			if (owner.mediaPlayer.isPlaying()) {
				owner.mediaPlayer.pause();
			}
		}
		owner.playState = PlayerState.PAUSE;
	}
}
