/*
 * Rebuilds the owner's media player and starts asynchronous preparation of the owner's URL. Any
 * existing player is stopped, reset and released, each step guarded so one failure does not stop
 * the next; a new MediaPlayerPlus is then configured from cached settings. Listeners point back at
 * the owner, and preparation completion goes to a PreparedListener holding this task. Failures are
 * reported through the owner's onError with extra code 80000. Each run lasts at least about 50 ms.
 */
package cn.drarito.mobile.tv.player;

import android.media.AudioManager;
import android.util.Log;

import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.util.StringUtils;
import com.jaldelio.playProxy.MediaPlayerPlus;
import com.jaldelio.playProxy.speed.PlayLevel;
import com.jaldelio.playProxy.speed.ProxyCallback;

class PrepareTask implements Runnable {
	
	final BasePlayer owner;

	PrepareTask(final BasePlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		long time1 = System.currentTimeMillis();
		try {
			if (owner.mediaPlayer != null) {
				try {
					if (owner.mediaPlayer.isPlaying()) {
						owner.mediaPlayer.stop();
						Log.i("Player", "mp-->step1");
					}
				}
				catch (final Exception e) {}
				try {
					owner.mediaPlayer.reset();
				}
				catch (final Exception e) {
				}
				try {
					Log.i("Player", "mp-->step2");
					owner.mediaPlayer.release();
					// Cleared only if release succeeds; otherwise the old instance stays and no
					// new player is created below.
					owner.mediaPlayer = null;
					Log.i("Player", "mp-->step3");
				}
				catch (final Exception e) {
					e.printStackTrace();
					Log.e("Player", "mp-->start():" + e.getMessage(), e);
				}
			}
			if (owner.mediaPlayer == null) {
				Log.i("Player", "mp-->create new MediaPlayerPlus");
				owner.mediaPlayer = new MediaPlayerPlus(owner.context, ProxyCallback.armeabi);
				String parmValue = ConfigCache.getValue("cn.drarito.api.config.parm.STARTPLAYBUFFER");
				int cacheTime = 1024 * 1024;//1M
				if (!StringUtils.isEmpty(parmValue)) {
					// Example: a configured value of 512 gives 524288 bytes; a non-numeric value
					// throws and lands in the outer onError path.
					cacheTime = Integer.parseInt(parmValue) * 1024;//配置的单位为KB，所以应该转成B
				}
				owner.mediaPlayer.setM3u8Params(5000, 5, 5000, 5,  cacheTime);
				owner.mediaPlayer.setProxyAddress(ConfigCache.getUserToken());
				owner.mediaPlayer.setProxyHost(ItvSdk.getUserAgent());
				int cacheSize = ConfigCache.getIntValue("cn.drarito.api.config.parm.MULTICAST_OVERTIME", 5000);
				int lossRate = ConfigCache.getIntValue("cn.drarito.api.config.parm.MULTICAST_LOSS_RATE", 100);
				// Loss rate is configured as a percentage, so the default 100 becomes 1.0.
				owner.mediaPlayer.setUdpParams(cacheSize, (float)lossRate / 100 , 10*1000);
			}
			owner.mediaPlayer.setScreenOnWhilePlaying(true);
			owner.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			owner.mediaPlayer.setOnCompletionListener(owner);
			owner.mediaPlayer.setOnErrorListener(owner);
			owner.mediaPlayer.setOnInfoListener(owner);
			owner.prepared = false;
			owner.applyDisplay();
			owner.mediaPlayer.setOnPreparedListener( new PreparedListener(this));
			Log.i("Player", "setDataSource()" + owner.url);
			owner.mediaPlayer.setDataSourceWithLevel(owner.url, PlayLevel.Level2Low, false);
			// Starts the network info fetch only after the data source is set.
			owner.startFetchInfo();
			Log.i("Player", "mp-->setDataSource() end");

			owner.audioSessionId = owner.mediaPlayer.getAudioSessionId();
			Log.i("Player", "mp-->prepareAsync() begin");
			try {
				owner.mediaPlayer.prepareAsync();
			} catch (Exception e1) {
				Log.e("Player", "mp-->prepareAsync Exception="+e1.getMessage());
				owner.onError(owner.mediaPlayer, 0, 80000);
			} 
			Log.i("Player", "mp-->prepareAsync() end");
		}
		catch (final Exception e) {
			Log.e("Player", "playerException="+e.getMessage());
			e.printStackTrace();
			owner.onError(owner.mediaPlayer, 0, 80000);
		}
		// Pads the run to at least 50 ms, polling every 10 ms; interrupts are logged and the wait
		// continues.
		while (System.currentTimeMillis() - time1 < 50) {
			try {
				Thread.sleep(10);
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i("Player", "mp-->start() cost time " + (System.currentTimeMillis() - time1));
	}
}
