/*
 * Prepared callback for PrepareTask's player. It drops callbacks whose audio session differs from
 * the owner's. Otherwise it attaches the stored surface, seeks to the start offset, starts
 * playback and marks the owner prepared.
 */
package cn.drarito.mobile.tv.player;

import android.media.MediaPlayer;
import android.util.Log;

import cn.drarito.player.types.PlayerState;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final PrepareTask owner;

	PreparedListener(final PrepareTask owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		// Skips a callback from a player that is no longer the owner's current one.
		if (owner.owner.audioSessionId != mp.getAudioSessionId()) {
			Log.i("Player", "mp-->the audioSessionId is changed,  don't execute onPrepared() methed.");
			return;
		}
		Log.i("Player", "mp-->OnPreparedListener.onPrepared() begin");
		if (owner.owner.surfaceView != null) {
			try {
				mp.setDisplay(owner.owner.surfaceView.getHolder());
			}
			catch (Exception e) {
				Log.d("itvapp", "AbsPlayer-start-mp.setDisplay()-Error");
			}
		}
		
		// seekPosition is in ms, e.g. startSeconds 30 gives 30000; zero skips the seek.
		if (owner.owner.seekPosition > 0) {
			mp.seekTo(owner.owner.seekPosition);
		}
		try {
			Log.i("Player", "mp-->mp.start() begin");
			mp.start();
			Log.i("Player", "mp-->mp.start() end");
			// PLAYING is set only if start succeeds. prepared is set either way, and
			// HlsPlayer.onError uses it to choose ERROR over NO_SIGNAL.
			owner.owner.playState = PlayerState.PLAYING;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Player", "mp-->" + e.getMessage(), e);
		}
		owner.owner.prepared = true;
		Log.i("Player", "mp-->OnPreparedListener.onPrepared() end");
	}
}
