/*
 * Handler-thread step of seekTo: seeks to seekPosition in ms when it is positive, starts the
 * player if it is not playing, and sets PLAYING. Without a player it does nothing.
 */
package cn.drarito.mobile.tv.player;

import cn.drarito.player.types.PlayerState;

class SeekTask implements Runnable {
	final BasePlayer owner;

	SeekTask(final BasePlayer owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		if (owner.mediaPlayer != null) {
			if (owner.seekPosition > 0) {
				owner.mediaPlayer.seekTo(owner.seekPosition);
			}
			if (!owner.mediaPlayer.isPlaying()) {
				owner.mediaPlayer.start();
			}
			owner.playState = PlayerState.PLAYING;
		}
	}
}
