/*
 * Restarts the player only when state is PAUSE, but sets PLAYING whether or not a player exists.
 */
package cn.drarito.mobile.tv.player;

import cn.drarito.player.types.PlayerState;

class ResumeTask implements Runnable {
	
	final BasePlayer owner;

	ResumeTask(final BasePlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.mediaPlayer != null) {
			if (owner.playState == PlayerState.PAUSE) {
				owner.mediaPlayer.start();
			}
		}
		owner.playState = PlayerState.PLAYING;
	}
}
