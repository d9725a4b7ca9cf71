/*
 * Abstract base for a player wrapper around MediaPlayerPlus. Public calls such as prepare, seekTo,
 * pause, resume and stop2 update fields and post task objects to one shared handler, and the tasks
 * do the player work on that handler's thread. Subclasses supply the stream address through
 * buildUrl and handle errors and buffering. Played time is kept in milliseconds in seekPosition
 * and stallTime, which getDuration turns into seconds. playState, stopped and prepared are shared
 * by caller threads, the handler thread and player callbacks.
 */
package cn.drarito.mobile.tv.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import cn.drarito.c.c.d.player.Player;
import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.c.c.a.a.model.PlayStatus;
import cn.drarito.player.types.PlayerState;
import cn.drarito.device.status.SpeedResult;
import cn.drarito.device.time.ServerClock;
import cn.drarito.util.StringUtils;
import com.jaldelio.playProxy.MediaPlayerPlus;

import java.text.DecimalFormat;

public abstract class BasePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, Player {

	/**
	 * Static and shared by all instances; each subclass's buildUrl writes it, true for HLS and
	 * false for multicast.
	 */
	public static boolean	hlsMode			= true;
	protected static Handler		playerHandler	= null;
	protected static PlayerThread	playerThread	= null;
	protected static final Object	playerLock	= new Object();

	/**
	 * StopTask sets this to null after release, and each task checks it for null before use.
	 */
	protected MediaPlayerPlus mediaPlayer = null;
	SurfaceView surfaceView = null;
	protected PlayerState playState = PlayerState.STOP;

	/**
	 * 上下文
	 */
	protected Context context = null;
	/**
	 * Stays -1 until prepare; values 1 and 2 make onCompletion prepare again.
	 */
	protected int playType = -1;
	protected String url = null;

	/**
	 * 缓冲发生时记录
	 */
	protected boolean buffering = false;

	/**
	 * 标识是否已进入停止状态
	 */
	protected boolean stopped = false;
	/**
	 * 标识是否准备完成
	 */
	protected volatile boolean prepared = false;

	/**
	 * One PlayStatus object is reused: getStatistics fills and returns it, and HlsPlayer.onInfo
	 * writes its buffer count.
	 */
	protected PlayStatus stats = new PlayStatus();
	/**
	 * InfoLoader replaces this from its own thread, and getStatistics reads it.
	 */
	SpeedResult netInfo = new SpeedResult();
	
	/**
	 * 缓冲进度
	 */
	protected int bufferPercent = -1;
	/**
	 * 播放位置
	 */
	protected volatile int seekPosition = 0;
	/**
	 * 卡顿时间
	 */
	protected volatile long stallTime = 0;
	/**
	 * Both are -1 until the first buffer poll; resetState sets lastTickTime back to -1 so the next
	 * poll restarts the elapsed-time clock.
	 */
	protected volatile long lastPosition = -1;
	protected volatile long lastTickTime = -1;
	
	private long startTime = 0;
	
	/**
	 * onCompletion and PreparedListener compare this with the calling player's session id, so
	 * callbacks from a different player are ignored.
	 */
	int	audioSessionId		= -1;
	private int startSeconds = -1;
	/**
	 * 参数
	 */
	private Bundle params = null;
	int retryCount = 0;
	/**
	 * Subclass onError sets this, resetState clears it, and getVideoType formats it.
	 */
	int	errorNum			= 0;

	/**
	 * Lazily starts the shared PlayerThread and blocks on playerLock until notified. Exceptions
	 * from wait are swallowed. If the handler is still null afterwards, a NullPointerException is
	 * thrown rather than null being returned.
	 */
	public static Handler getPlayerHandler () {
		if (playerHandler == null || playerThread == null) {
			synchronized (BasePlayer.playerLock) {
				playerThread = new PlayerThread();
				playerThread.start();
				try {
					BasePlayer.playerLock.wait();
				}
				catch (Exception e) {}
			}
		}
		if (playerHandler == null) {
			throw new NullPointerException("Player thread init error !!!");
		}
		return playerHandler;
	}

	/**
	 * Each call starts a new thread running InfoLoader, which refreshes netInfo for getStatistics.
	 */
	final void startFetchInfo () {
		new Thread(new InfoLoader(this)).start();
	}

	/**
	 * 为Player绑定surfaceView
	 */
	final void applyDisplay () {
		// On failure it waits one second and calls itself again. It blocks the calling thread
		// until setDisplay succeeds, and each retry adds a stack frame.
		try {
			mediaPlayer.setDisplay(surfaceView.getHolder());
		}
		catch (Exception e1) {
			Log.d("itvapp","AbsPlayer-start-player.setDisplay()-Error");
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			applyDisplay();
		}
	}

	/**
	 * 构建播放地址
	 */
	protected abstract String buildUrl (PlayInfo urlInfo);

	/**
	 * @return 当前节目已播放的时长( 秒 )
	 */
	@Override
	public int getDuration () {
		// Played time is position minus stalls, clamped at zero; e.g. seekPosition 65000 and
		// stallTime 5000 give 60 seconds.
		long playTime = seekPosition - stallTime;
		if (playTime < 0) {
			playTime = 0;
		}
		return (int) (playTime / 1000);
	}

	/**
	 * 拖动
	 */
	@Override
	public void seekTo (final int pos) {
		// Clears stall time and the tick clock so that duration counts from the new position.
		this.resetState();
		// Seconds 0 to 9 are raised to 10000 ms; other values are multiplied by 1000, e.g. 3 gives
		// 10000 and 45 gives 45000. A negative value stays negative, and SeekTask then skips the
		// seek.
		seekPosition = pos >= 0 && pos < 10 ? 10 * 1000 : pos * 1000;
		getPlayerHandler().post(new SeekTask(this));
	}

	@Override
	public void prepare (Context context, Bundle params, int playType, int startSeconds) {
		// Set even when the call returns early below.
		bufferPercent = 100;
		// Without urlInfo in the bundle, nothing is stored and nothing is posted.
		if (params == null || params.getSerializable("urlInfo") == null) {
			return;
		}
		this.params = params;
		this.startSeconds = startSeconds;
		this.context = context;
		this.playType = playType;
		PlayInfo urlInfo = (PlayInfo)params.getSerializable("urlInfo");
		if (urlInfo != null) {
			url = buildUrl(urlInfo);
		}
		else {
			url = null;
		}
		Log.i("Player", "Play  type : " + playType + " url : " + this.url);	
		// An empty address from buildUrl goes to NO_SIGNAL through showNoSignal, which also posts
		// a stop.
		if (StringUtils.isEmpty(this.url)) {
			this.showNoSignal();
			return;
		}
		// Start offset in ms, e.g. 30 seconds gives 30000, which PreparedListener seeks to once
		// the player is prepared.
		this.seekPosition = startSeconds * 1000;
		// getStatistics uses this to measure elapsed time.
		startTime = ServerClock.getServerTimeMillis();
		getPlayerHandler().post(new PrepareTask(this));
	}

	@Override
	public synchronized void start2 (Context context, Bundle params, SurfaceView surfaceView) {
		// Runs on the caller thread rather than being posted. The surface is stored so
		// PreparedListener can attach it if no player exists yet.
		this.surfaceView = surfaceView;
		if (this.mediaPlayer != null) {
			if (this.surfaceView != null) {
				try {
					this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
					Log.i("itvapp",
							"setDisplay() w=" + this.surfaceView.getWidth() + " h=" + this.surfaceView.getHeight());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				Log.i("itvapp", "setDisplay()  displayView==null");
			}
		}
		else {
			Log.i("itvapp", "setDisplay()  player==null");
		}
	}

	@Override
	public void delayedLoad (final Bundle paramsCopy, int delay) {
		// delay is in seconds; RetryPlayTask later calls prepare with this bundle and start offset
		// 0.
		getPlayerHandler().postDelayed(new RetryPlayTask(this,paramsCopy), delay * 1000);
	}

	/**
	 * 不需要
	 */
	@Override
	public int getPosition () {
		return -1;
	}
	/**
	 * 不需要
	 */
	@Override
	public void setLoadingFlag (int type) {
		
	}

	@Override
	public PlayerState getStatus () {
		return playState;
	}

	@Override
	public void stop2 () {
		// Set true at once so isReady reports false until StopTask finishes and clears it.
		stopped = true;
		resetState();
		playState = PlayerState.STOP;
		getPlayerHandler().post(new StopTask(this));
	}

	/**
	 * 调用stop2
	 */
	@Override
	public void release2 () {
		Log.e("Player", "mp-->release()");
		stop2();
	}

	@Override
	public void pause () {
		getPlayerHandler().post(new PauseTask(this));
	}

	@Override
	public void resume () {
		getPlayerHandler().post(new ResumeTask(this));
	}

	@Override
	public PlayStatus getStatistics() {
		// Fills stats only when a player exists. Any exception is swallowed, and the partly filled
		// stats is still returned.
		try {
			if (mediaPlayer != null) {
				  if (ServerClock.getServerTimeMillis() - startTime > 0) {
						// Elapsed ms since prepare is written first, then overwritten by netInfo's
						// ip further down.
						stats.setIp(String.valueOf(ServerClock.getServerTimeMillis() - startTime));
				  }
				  int bsize =  mediaPlayer.getBufferedSize();
				  int kbps = 0;
				  // A negative buffered size records speed 0, otherwise size times 8. recordSpeed
				  // is then called a second time with netInfo's speed.
				  if (bsize >= 0) {
					  kbps = bsize * 8;
				  }
				  stats.recordSpeed(kbps);
		            stats.setSessionId(mediaPlayer.getHostName());
					// Five decimals, e.g. 0.5 becomes 0.50000.
					DecimalFormat df = new DecimalFormat("0.00000");
					stats.setCdnName(df.format( mediaPlayer.getDownloadRate()));
					stats.setAudioFormat(df.format( mediaPlayer.getCacheRate()));
					stats.setVideoFormat(df.format( mediaPlayer.getCacheSpeed()));
					stats.setBufferCount(netInfo.getBufferCount());
					stats.recordSpeed(netInfo.getSpeed());
					stats.setIp(netInfo.getIp());
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stats;
	}

	/**
	 * 获取播放异常的error信息
	 */
	@Override
	public int getVideoType () {
	    // Builds a code of "5" followed by the absolute error padded to five digits: -38 gives
	    // 500038 and 1234 gives 501234. Values of 100000 or more are used unchanged. The result is
	    // stored back in errorNum, so repeated calls return the same code. 599999 means no error.
	    if (errorNum != 0){
			errorNum = Math.abs(errorNum);
			String errorStr = "5";
			if (errorNum > 0 && errorNum < 10) {
				errorStr += "0000" + errorNum;

			} else if (errorNum >= 10 && errorNum < 100) {
				errorStr += "000" + errorNum;

			} else if (errorNum >= 100 && errorNum < 1000) {
				errorStr += "00" + errorNum;

			} else if (errorNum >= 1000 && errorNum < 10000) {
				errorStr += "0" + errorNum;

			} else if (errorNum >= 10000 && errorNum < 100000) {
				errorStr += errorNum;
				
			} else {
				errorStr = "" + errorNum;
			}
			errorNum = Integer.parseInt(errorStr);
			Log.e("Player", "mp--> getErrorNum : " + errorNum);
			return errorNum;
		}
		return 599999;
	}

	@Override
	public abstract boolean onError (MediaPlayer mp, int what, int extra);

	@Override
	public boolean isReady () {
		// False only between stop2 and the end of StopTask.
		return !stopped;
	}
	@Override
	public void reconnect () {

	}
	/**
	 * 复器播放状态，为播放新的节目作准备
	 */
	protected void resetState () {
		// playState, prepared and lastPosition are left untouched.
		bufferPercent = 100; 
		seekPosition = 0;
		stallTime = 0;
		lastTickTime = -1;
		startTime = 0;
		errorNum = 0;
	}

	/**
	 * 显示无信号
	 */
	public void showNoSignal () {
		stop2();
		// Set after stop2, so it replaces the STOP state that stop2 sets.
		playState = PlayerState.NO_SIGNAL;
	}

	/**
	 * 播放结束
	 */
	@Override
	public void onCompletion (MediaPlayer mp) {
		Log.e("Player", "onCompletion()");
		// Makes getDuration report about 2147482 seconds, minus any stall time, until the next
		// reset.
		seekPosition = Integer.MAX_VALUE - 1000;
		// Stops only if the completing player is the current one.
		if (audioSessionId == mp.getAudioSessionId()) {
			stop2();
		}
		// Play types 1 and 2 prepare again with the stored params, and prepare sets seekPosition
		// from the stored startSeconds.
		if (playType == 1 || playType == 2) {
			Log.e("Player","mp-->onCompletion and stop start");
			prepare(context, params, playType, startSeconds);
		}
	}

}
