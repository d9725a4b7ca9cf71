/*
 * HLS variant of BasePlayer. It joins the play and backup addresses into one URL, estimates
 * buffering by polling the player position, and maps player errors and info events onto playState,
 * errorNum and stats.
 */
package cn.drarito.mobile.tv.player;

import android.media.MediaPlayer;
import android.util.Log;

import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.device.time.ServerClock;
import cn.drarito.player.types.PlayerState;
import cn.drarito.util.StringUtils;

public class HlsPlayer extends BasePlayer {

	@Override
	protected String buildUrl (PlayInfo urlInfo) {
		BasePlayer.hlsMode = true;
		String result = null;
		// Both parts must be non-empty, otherwise null is returned and prepare shows no signal.
		// The two parts are concatenated with no separator.
		if (!StringUtils.isEmpty(urlInfo.getPlayUrl()) && !StringUtils.isEmpty(urlInfo.getBackupUrl())) {
			result = urlInfo.getPlayUrl() + urlInfo.getBackupUrl();
		}
		return result;
	}

	@Override
	public int getBufferPercent () {
		long now = ServerClock.getServerTimeMillis();
		int elapse = (int) (now - lastTickTime);
		// 如果lastTickTime < 0, 那么该语句块执行一次
		if (lastTickTime < 0) {
			lastTickTime = now;
			elapse = 0;
		}
		// While PLAYING, each poll adds the wall-clock ms since the last poll to seekPosition and
		// compares the player position with the previous one. E.g. polls 500 ms apart with the
		// position stuck at 8000 add 500 to seekPosition and stallTime and report 0. A changed
		// position reports 100.
		if (elapse > 0) {
			lastTickTime = now;
			if (mediaPlayer != null && playState == PlayerState.PLAYING) {
				seekPosition += elapse;
				int curPosition = mediaPlayer.getCurrentPosition();
				Log.i("Player", "CurrentPosition=" + curPosition);
				if (curPosition == lastPosition) {
					// A position stuck at 0 counts as a stall only if bufferPercent is already 0.
					// It sets buffering so that onInfo buffering events drive bufferPercent.
					if (curPosition == 0) {
						if (bufferPercent == 0) {
							stallTime += elapse;
						}
						buffering = true;
					}
					else {
						// A position stuck at a nonzero value is a stall; buffering is cleared so
						// that onInfo ignores buffering events.
						bufferPercent = 0;
						stallTime += elapse;
						buffering = false;
					}
				}
				else {
					bufferPercent = 100;
				}
				lastPosition = curPosition;
			}
		}
		return bufferPercent;
	}

	/**
	 * 处理异常
	 */
	@Override
	public boolean onError (MediaPlayer mp, int what, int extra) {
		Log.e("Player", "hls onError what="+what+",extra="+extra);
		// errorNum becomes 100000 plus extra, e.g. extra 5 gives 100005, which getVideoType
		// returns without the 5 prefix.
		if (what == 74438) {
			super.errorNum = 100000 + extra;
			playState = PlayerState.NO_SIGNAL;
		}  else if (what == 100 && extra == 0) {
			playState = PlayerState.NO_SIGNAL;
			super.errorNum = extra;
		} else {
			super.errorNum = extra;
			// Other errors give ERROR after preparation and NO_SIGNAL before it.
			if (super.prepared) {
				playState = PlayerState.ERROR;
			}
			else {
				playState = PlayerState.NO_SIGNAL;
			}
		}
		// Returning true marks the error handled, so Android does not go on to call onCompletion.
		return true;
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("Player", "onInfo() what=" + what + " extra=" + extra);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.i("Player", "MEDIA_INFO_BUFFERING_START");
			// Buffering events change bufferPercent only after the poll saw a stall at position 0.
			if (buffering) {
				bufferPercent = 0;
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.i("Player", "MEDIA_INFO_BUFFERING_END");
			if (buffering) {
				bufferPercent = 100;
			}
			break;
		// For event 74238, extra is stored as the buffer count.
		case 74238:
			if (stats != null) {
				stats.setBufferCount(extra);
			}
			break;
		default:
			break;
		}
		return false;
	}
}
