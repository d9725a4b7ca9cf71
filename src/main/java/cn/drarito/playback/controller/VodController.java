/*
 * Runs on-demand playback on top of PlayerController's inherited playInfo, context and arguments.
 * start stores the context, arguments and scene, then startPlay picks a play type and hands a
 * VodPlayCallback to PlayUrlManager; playUrl then prepares the player and attaches the status
 * checker. When playback completes, onRestore either plays the next sibling folder or stops.
 * stopWithRecord posts a view-history record, reports the stop and finally calls reset, which
 * clears the state that isNotReady checks.
 */
package cn.drarito.playback.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.device.time.ServerClock;
import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.c.c.a.a.cache.PlayType;
import cn.drarito.c.c.a.a.cache.PlayUrlManager;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.core.DebugFlags;
import cn.drarito.player.manager.PlayAction;
import cn.drarito.player.manager.PlaySource;
import cn.drarito.c.c.d.c.callback.SourceListener;
import cn.drarito.c.c.d.player.Player;
import cn.drarito.player.types.ListAction;
import cn.drarito.player.types.PlayerState;
import cn.drarito.player.types.VideoCategory;

import java.util.List;

/**
 * <B>视频点播技术</B>
 */
public class VodController extends PlayerController {

	/**
	 * 当前播放观看进度，用于播放退出
	 */
	private volatile int savedPosition = -1;

	//是否自动播放
	boolean autoPlayed = false;

	/**
	 * A PREVIEW scene records history only after more than 10 seconds of viewing, and skips the
	 * stop report for error 202036.
	 */
	protected PlaySource playScene = null;

	/**
	 * 开始时间
	 */
	protected long startTime = 0L;

	protected VodController() {

		startTime = ServerClock.getServerTimeMillis();
	}

	/**
	 * 开始播放
	 */
	private void startPlay(MediaItem item, int playPosition, boolean isReplay) {

		this.playInfo = item;
		
		getStatusHolder().dispatchInt(0);

		// Restarting the clock on every start, including replays and auto-advanced episodes, makes
		// the 10-second preview rule measure only the current item.
		startTime = ServerClock.getServerTimeMillis();
		
		PlayUrlManager helper;
		if(item instanceof Program) {
			Program pg = (Program) playInfo;
			helper = new PlayUrlManager(pg, arguments != null && arguments.getBoolean("isTrailer"));
			// A Program whose parent is VIRTUAL_LIVE uses play type 0; every other Program uses
			// PLAYBACK.
			if(pg.getParent() != null && pg.getParent().getType() == VideoCategory.VIRTUAL_LIVE) {
				helper.setPlayType(0);
			} else {
				helper.setPlayType(PlayType.PLAYBACK.typeCode);
			}
		} else {
			// Any item that is not a Program is cast to Folder, so other MediaItem subtypes would
			// throw ClassCastException here.
			helper = new PlayUrlManager((Folder) playInfo, arguments != null && arguments.getBoolean("isTrailer"));
			
			// 播放时间>0秒，那么播放类型是时移
			if(playPosition > 0) {
				
				/*
				 * 如果是以下分类使用默认播放逻辑
				 *	VOD, LINK_VOD, LINK_VOD_CHILD;
				 */
				if(VideoCategory.VOD == item.getType() || VideoCategory.LINK_VOD == item.getType() || VideoCategory.LINK_VOD_CHILD == item.getType()) {
					helper.setPlayType(PlayType.DEFAULT.typeCode);
				} else {
					helper.setPlayType(PlayType.TIMESHIFT.typeCode);
				}
			} else {
				helper.setPlayType(PlayType.DEFAULT.typeCode);
			}
		}
		// The order listener must be set before play, because play starts URL resolution.
		applyPlayOrder(helper);
		helper.play(context, new VodPlayCallback(this, item, playPosition, isReplay), isReplay);
	}

	private void reset() {
		// Clearing context and arguments makes isNotReady true, so a late onRestore after a stop
		// does nothing.
		PlayerStatusChecker.attach(null);
		playScene = null;
		savedPosition = -1;
		autoPlayed = false;
		context = null;
		arguments = null;
		startTime = 0L;
	}

	/**
	 * @param playProgress 播放位置
	 * 
	 */
	@Override
	public void seek2(int playProgress) {
		
		// 如果位置等于总时间，并且不存在后续媒资
		if(playProgress == getDuration() && getNextItem(playInfo) == null) {
			// Seeking exactly to getDuration() with no following item counts as completion, so
			// onRestore stops playback and saves history.
			Log.i("itvapp","mp-->VodController:seek()");
			onRestore();
		} else {
			getPlayerHelper().onSeek();
			getPlaybackState().seekTo(playProgress);
			getPlayerHelper().onAction(context, PlayAction.seek, 0);
		}
	}

	/**
	 * 停止播放并记录观看历史
	 * 
	 * @param errorCode 错误码
	 * @param isSaveHistory 
	 */
	public void stopWithRecord(int errorCode, boolean isSaveHistory) {

		getStatusHolder().dispatchInt(100);

		if (playInfo != null){
			
			Folder folder = null;
			int score = 0;
			if (playInfo instanceof Program) {
				if(PlaySource.PREVIEW.equals(playScene)){
					if(startTime > 0 && ServerClock.getServerTimeMillis() - startTime > 10000){
						folder = playInfo.getParent(); // 只有在观看次数 > 10秒时才加入历史记录
						score = 0;
					}
				}else{
						folder = playInfo.getParent();
						score = 0;
				}
			} else if(PlaySource.PREVIEW.equals(playScene)){ //预览只有在观看次数 > 10秒时才加入历史记录
				if(startTime > 0 && ServerClock.getServerTimeMillis() - startTime > 10000){
					folder = (Folder)playInfo;
					score = 0;
				}
			} else {
				folder = (Folder)playInfo;
				// For example, autoPlayed gives 1. A savedPosition of 120 gives 120, while -1 or 0
				// gives 1.
				score = autoPlayed ? 1 : (savedPosition > 0 ? savedPosition : 1);
			}
			
			if(folder != null) {
				// When saving on a normal finish, a VOD folder records its full getScore() value,
				// which getDuration also uses as the non-trailer length.
				if (isSaveHistory && VideoCategory.VOD == folder.getType()) {
					score = folder.getScore();
				}
				// History is not sent when arguments are null, for trailers, or for error codes
				// 202036 and 400001.
				if (arguments != null && !arguments.getBoolean("isTrailer")
						&& errorCode != 202036
						&& errorCode != 400001) {
					
					/*
					 * 观看记录回传
					 */
					ViewHistoryRequest history = new ViewHistoryRequest(ListAction.ADD, null, folder, score);
			        history.execute((RequestListener) null);
			        
			        if(DebugChecker.isDebuggable()) {
				        Log.d(VodController.class.getSimpleName(), "===data===观看记录ADD");
			        }
				}
			}
			
			if (errorCode == 202036) {
				
				// 预览不用上报
				if(playScene != PlaySource.PREVIEW) {
					getPlayerHelper().stopPlay(context, playInfo, errorCode); 
				}
			} else {
				getPlayerHelper().stopPlay(context, playInfo, errorCode); 
			}
		}
		
		// reset runs even when playInfo is null, so every stop leaves the controller not ready.
		reset();
	}
	
	/**
	 * 播放开始
	 * @param scene 场景
	 * @param episode 剧集序号
	 */
	@Override
	public final void start(Context context, Bundle arguments, MediaItem item, int episode, PlaySource scene) {
		this.context = context;
		this.arguments = arguments;
		this.playScene = scene;
		playItem(item, episode);
	}

	/**
	 * 播放剧集
	 * @param episode 剧集
	 */
	protected void playItem(MediaItem item, int episode) {
		
		startPlay(item, episode, false);
	}
	
	protected void applyPlayOrder(PlayUrlManager helper){
		if(this.arguments != null){
			// A value stored under this key that is not a SourceListener throws
			// ClassCastException.
			SourceListener listener = (SourceListener)this.arguments.getSerializable("PLAY_ORDER_CALLBACK");
			if(listener != null){
				helper.setAuthManager(listener);
			}
		}
	}

	/**
	 * 播放地址
	 */
	protected void playUrl(PlayInfo urlInfo, int playPosition, boolean isReplay) {

		// Does nothing once reset has cleared playInfo. A missing Bundle is created so the URL
		// data can still be passed to prepare.
		if (playInfo != null) {
			if (arguments == null) {
				arguments = new Bundle();
			}
			arguments.putSerializable("urlInfo", urlInfo);
			arguments.putSerializable("isEncryption", playInfo.isLeaf());
			arguments.putBoolean("forceLoadHls", isReplay);
			getPlaybackState().prepare(context, arguments, getPlayerType(), playPosition);
			
			// Replays skip the start report, so a forced replay is not counted as a new play.
			if(!isReplay){
				this.getPlayerHelper().startPlay(context, playInfo, playScene);
			}
			
			// 点播添加播放状态检查
			PlayerStatusChecker.attach(this);
		}
	}

	/**
	 * 播放失败处理方法
	 */
	@Override
	protected void onError(PlayerException error) {
		// stopWithRecord already dispatches 100 and resets state, so the error is dispatched after
		// playInfo, context and arguments are cleared.
		stopWithRecord(error.getDetailCode(), false);
		getStatusHolder().dispatchInt(100);
		getStatusHolder().dispatchInfo(error);
	}

	/**
	 * 播放暂停
	 */
	@Override
	public void pause() {
		getPlaybackState().pause();
		getPlayerHelper().onAction(context, PlayAction.pause, 0);
	}

	/**
	 * 播放继续
	 */
	@Override
	public void resume() {
		getPlaybackState().resume();
		getPlayerHelper().onAction(context, PlayAction.resume, 0);
	}

	@Override
	public void stop(boolean isSaveHistory) {
		stopWithRecord(0, isSaveHistory);
	}

	protected MediaItem getNextItem(MediaItem item) {
		if (item instanceof Folder) {
			Folder f = (Folder) item;
			if (f.getParent() != null && f.getParent().getChildren() != null) {
				List items = f.getParent().getChildren();
				// For children [A, B, C], B returns C. C returns null, unless DebugFlags.enabled,
				// which wraps to A. An item missing from the list (index -1) also returns A in
				// that mode.
				int index = items.indexOf(item);
				if (index >= 0 && index + 1 < items.size()) {
					return (MediaItem) items.get(index + 1);
				} else if(DebugFlags.enabled) {
					return (MediaItem) items.get(0); // 调试标志启用情况下，可以循环播放
				}
			}
		}
		return null;
	}

	@Override
	protected void onRestore() {

		// The guard makes repeated completion events after a stop harmless.
		if (playInfo != null && !isNotReady()) {
			Log.i("itvapp","VodController:onComplete()");
			getStatusHolder().dispatchInt(100);
			
			MediaItem item = getNextItem(playInfo);
			if (item != null) { // 播放下一集
				getPlaybackState().stop2();
				getPlayerHelper().stopPlay(context, playInfo, 0);
				if (playInfo instanceof Folder){
					
					/*
					 * 观看记录回传
					 */
					ViewHistoryRequest viewHistory = new ViewHistoryRequest(ListAction.ADD, null, (Folder) playInfo, 1);
					viewHistory.execute((RequestListener) null);
				}
				getStatusHolder().dispatchVideoEvent(item);
				// These settings make the next stopWithRecord score this auto-played episode as 1.
				// Passing -1 keeps the folder on the DEFAULT play type.
				savedPosition = 0;
				autoPlayed = true;
				playItem(item, -1);
			} else {
				getStatusHolder().dispatchVideo(playInfo);
				// stop(true) lets a VOD folder record its full score as history.
				stop(true);
			}
		}
	}

	@Override
	public int getDuration() {
		
		int length = 0;
		if(playInfo instanceof Folder) {
			Folder folder = ((Folder)playInfo);
			length = arguments != null && arguments.getBoolean("isTrailer") ? folder.getTrailerDuration() : folder.getScore();
		} else {
			if (playInfo instanceof Program) {
				Program program = (Program) playInfo;
				long start = program.getIndex();
				long end = program.getEpisode();
				// Length is getEpisode minus getIndex, truncated to int. For example, 1000 and
				// 4600 give 3600.
				length = (int)(end - start);
			}
		}
		return length;
	}

	@Override
	public int getCurrentPosition() {
		
		int play = 0;
		Player player = getPlaybackState();
		PlayerState state = player.getStatus();
		if(state == PlayerState.PLAYING || state == PlayerState.PAUSE) {
			// savedPosition changes only while PLAYING or PAUSE, so stopWithRecord uses the last
			// value read while active. A negative value is reported as 0.
			savedPosition = player.getDuration();
			play = savedPosition > 0 ? savedPosition : 0;
		}
			
		return play;
	}

	@Override
	public int getElapsedTime() {
		return getPlaybackState().getPosition();
	}

	@Override
	public MediaItem getPlayInfo() {
		return playInfo;
	}

	/**
	 * 获取播放器类型
	 */
	@Override
	public int getPlayerType() {
		return 0;
	}

	@Override
	public String getStatusLabel() {
		String status = null;
		if (getPlayInfo() != null) {
			// SCHEDULE items always get a label, "Pause" or "Playback"; other types return "Pause"
			// or null.
			if (getPlayInfo().getType() == VideoCategory.SCHEDULE) {
				PlayerState state = this.getPlaybackState().getStatus();
				status = (state == PlayerState.PAUSE) ? "Pause" : "Playback";
			} else {
				PlayerState state = this.getPlaybackState().getStatus();
				if (state == PlayerState.PAUSE) {
					status = "Pause";
				}
			}
		}
		return status;
	}

	public Program getLiveItem() {
		// Always throws, because on-demand playback has no live item.
		throw new IllegalStateException("点播不允许调用此方法");
	}

	/**
	 * Restarts the current item at position 0 with isReplay true, which sets forceLoadHls and
	 * skips the start report.
	 */
	public void replay() {
		//强制播放
		startPlay(playInfo, 0, true);
	}

	public boolean isNotReady() {
		// True when any of the three fields that reset clears is null.
		return playInfo == null || context == null || arguments == null;
	}
}
