/*
 * Multicast variant of BasePlayer. It uses the auth address as the stream URL, always reports
 * buffering as complete, and returns errorNum unformatted.
 */
package cn.drarito.mobile.tv.player;

import android.media.MediaPlayer;
import android.util.Log;

import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.player.types.PlayerState;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.util.StringUtils;

/**
 * 多播模式
 */
public class MulticastPlayer extends BasePlayer {

	@Override
	protected String buildUrl (PlayInfo urlInfo) {
		// Returns null, which makes prepare show no signal, when the info is auth-free or the auth
		// address is empty.
		BasePlayer.hlsMode = false;
		return !urlInfo.isAuthFree() && !StringUtils.isEmpty(urlInfo.getAuthUrl()) ? urlInfo.getAuthUrl() : null;
	}

	/**
	 * 多播模式中 缓冲进度,不存在
	 */
	@Override
	public int getBufferPercent () {
		return 100;
	}

	@Override
	public PlayerState getStatus() {
		return playState;
	}

	@Override
	public int getVideoType () {
	    // Returns the raw errorNum with no padding, or 199999 when there is none.
	    if (errorNum != 0 ){
			return errorNum;
		}
		return 199999;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("Player", "mult onError what="+what+",extra="+extra);
		// Every error first posts a stop and release; the state set below then replaces STOP.
		super.stop2();
		if (what == 74438) {
			// For what 74438, reporting is turned off and the code depends on whether preparation
			// had finished.
			ItvSdk.setReportEnabled(false);
			if (super.prepared) {
				super.errorNum = 400412;
			} else {
				super.errorNum = 400408;
			}
			
			playState = PlayerState.NO_SIGNAL;
		} else if (what == 100 && extra == 0) {
			super.errorNum = extra;
			playState = PlayerState.NO_SIGNAL;
		} else {
			super.errorNum = extra;
			playState = PlayerState.ERROR;
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("Player", "onInfo() what=" + what + " extra=" + extra);
		return false;
	}

}
