/*
 * Polls the player on a Handler loop for the controller passed to attach, using one shared
 * instance, and schedules each tick ItvSdk.getCacheTimeout() ms after the previous one. Once 2000
 * ms of server time have passed since attach, each tick reads duration and position, posts view
 * history for VOD items, calls the controller's onSetup near the end and onRestore at the end,
 * reacts to the PlayerManager state, and dispatches buffer percent and progress to the listener
 * dispatcher. onVideoEvent re-arms the near-end and end triggers for each new item. Calling
 * attach(null) cancels the pending tick and unregisters the listener.
 */
package cn.drarito.playback.controller;

import android.os.Handler;
import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.device.time.ServerClock;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.PlayStatus;
import cn.drarito.api.request.CacheMode;
import cn.drarito.api.request.OfflineCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.listener.ListenerDispatcher;
import cn.drarito.player.listener.VideoEventListener;
import cn.drarito.player.manager.PlayerFacade;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.player.types.ListAction;
import cn.drarito.player.types.PlayerState;
import cn.drarito.player.types.StreamType;
import cn.drarito.player.types.VideoCategory;

public class PlayerStatusChecker implements VideoEventListener,Runnable {
	/**
	 * Single instance shared by every controller; attach rebinds it to a new target and resets its
	 * per-item state.
	 */
	private static final PlayerStatusChecker INSTANCE = new PlayerStatusChecker();
	private Handler handler = new Handler();
	private PlayerController target = null;
	
	/**
	 * Server time of the last attach; progress checks begin 2000 ms after it, and run never
	 * updates it.
	 */
	private long lastPositionCheckTime;
	/**
	 * Each of these two flags lets its trigger fire once per item; attach and onVideoEvent clear
	 * both.
	 */
	private boolean nearEndReached = false;			// 是否已经到达结束前10秒钟
	private boolean endReported = false;			// 是否已经报告过结束
	
	/**
	 * Position at the last view-history report; -1 makes the first report due once position
	 * reaches the interval minus one, e.g. 1799 with the default 1800.
	 */
	private int lastReportedPosition = -1; 	// 最后播放进度上报
	/**
	 * State seen on the previous tick, used to detect a PLAYING to STOP transition.
	 */
	private PlayerState lastStatus = PlayerState.STOP;
	private long multicastWaitMs = 0;			// 多播等待时间
	/**
	 * Last buffer percent passed to onBuffering; -1 forces the next value to be reported.
	 */
	private int lastChannel = -1;
	
	private PlayerStatusChecker() { }

	/**
	 * 开始检查
	 */
	public synchronized static void attach(PlayerController controller) {
		if(INSTANCE != null) {
			// Cancels any pending tick and drops the handler so a fresh one is created below, so
			// repeated attach calls keep a single tick chain.
			if(INSTANCE.handler != null){
				INSTANCE.handler.removeCallbacks(INSTANCE);
				INSTANCE.handler = null;
			}
		}

		INSTANCE.target = controller;
		INSTANCE.nearEndReached = false;
        INSTANCE.endReported = false;
        INSTANCE.lastStatus = PlayerState.STOP;
        INSTANCE.lastReportedPosition = -1;
        
        // 首次播放时，超时从播放时点算起
        INSTANCE.lastPositionCheckTime = ServerClock.getServerTimeMillis();
        
        // A non-null controller registers for video events and schedules the first tick on a new
        // Handler bound to the calling thread's Looper; null unregisters and leaves no handler, so
        // polling stops.
        if (controller != null){
            PlayerFacade.getInstance().getDataHolder().addVideoEventListener(INSTANCE);
            if(INSTANCE.handler == null){
                INSTANCE.handler = new Handler();
                INSTANCE.handler.postDelayed(INSTANCE,  ItvSdk.getCacheTimeout());
            }
        }else{
            PlayerFacade.getInstance().getDataHolder().removeVideoEventListener(INSTANCE);
        }     
	}

    /**
     * Called once per tick while multicast looks faulty, it adds one tick interval to
     * multicastWaitMs; when the total reaches MULTICAST_OVERTIME (default 3000) and speed is 0 it
     * falls back, e.g. with a 1000 ms interval the third zero-speed call triggers. Without a
     * backup URL only a VodController target is replayed, otherwise the player switches to HLS.
     * The counter resets after a fallback or whenever speed is above 0.
     */
    private void switchToHls(PlayerManager player, PlayStatus status) {  
        Log.i("itvapp","multicast error,after "+ ConfigCache.getIntValue("cn.drarito.api.config.parm.MULTICAST_OVERTIME", 3000)+"ms switch to hls");
                                 
        // 多播接收不到数据，累计等待超时后仍接收不到数据，则切换直播流为单播
        multicastWaitMs += ItvSdk.getCacheTimeout(); //等待的时间值累计
        if (multicastWaitMs >= ConfigCache.getIntValue("cn.drarito.api.config.parm.MULTICAST_OVERTIME", 3000)&&status.getSpeed()==0) {
            if(StringUtils.isEmpty(player.getUrlInfo().getBackupUrl())){
                if(target instanceof VodController) ((VodController)target).replay();// 点播回退
            }else {
                player.switchToHls();
            }
            multicastWaitMs = 0;
        } else if(status.getSpeed()>0){
            multicastWaitMs = 0;
        } 

    }

	/**
	 * A new item re-arms the near-end and end triggers.
	 */
	@Override
	public void onVideoEvent(MediaItem item) {	
		nearEndReached = false;
        endReported = false;
	}

	@Override
	public void run() {
		// An early return still passes through finally, so polling continues while a target lacks
		// playInfo and stops only when target is null.
		try {
			PlayerManager playerManager;
			int statusCode;
			
		    // 假如当前播放对象无效
		    if(target == null ||target.playInfo == null) return;
              		    
		    // 播放开始2秒后检测播放进度并且上报
            if (ServerClock.getServerTimeMillis() - lastPositionCheckTime >= 2000) {
                // Everything in this block runs on every tick once 2000 ms have passed since
                // attach; it ends with a return that skips the buffer-only path below.
                ListenerDispatcher dispatcher = PlayerFacade.getInstance().getDataHolder();
                int duration = target.getDuration();
                int currentPosition = target.getCurrentPosition();
                int elapsed = target.getElapsedTime();
                
                // Progress logic needs a positive duration below Integer.MAX_VALUE and a
                // non-negative position.
                if (duration > 0 && currentPosition >= 0 && duration < Integer.MAX_VALUE) {
                    if (target.playInfo instanceof Folder) { // 只有点播类型需要上报播放历史
                        VideoCategory playtype = target.playInfo.getType();                        
                        // History is posted when the position has advanced by at least
                        // PLAYTALKINTERVAL (default 1800) since the last report, e.g. at 1799 and
                        // then 3599, in the units getCurrentPosition returns.
                        if ((playtype == VideoCategory.VOD || playtype == VideoCategory.LINK_VOD || playtype == VideoCategory.LINK_VOD_CHILD)&& (currentPosition - lastReportedPosition >= ConfigCache.getIntValue("cn.drarito.api.config.parm.PLAYTALKINTERVAL", 1800))) {
                            lastReportedPosition = currentPosition;  //播放历史
                            Folder folder = (Folder)target.playInfo;
                            if (folder != null) {
                                new ViewHistoryRequest(ListAction.ADD, null, folder, lastReportedPosition).execute((RequestListener) null);
                            }
                        }
                    }
                    // 回看结束前10秒钟                   
                    if (duration - currentPosition <= 10 && !nearEndReached) {
                        // Within 10 of the duration, onSetup runs once per item; in
                        // VirtualLiveController it starts loading the next program.
                        nearEndReached = true;
                        target.onSetup();
                    }
                    // Setting lastStatus to STOP before onRestore keeps the STOP case below from
                    // calling onRestore a second time on this tick.
                    if (duration <= currentPosition && !endReported) {
                        endReported = true;
                        lastStatus = PlayerState.STOP; 
                        Log.i("itvapp","mp-->PlayerStatusCheck: player isCompleted");
                        target.onRestore();
                    }
                }
                
                playerManager = PlayerManager.getInstance();
                PlayerState playerSt = playerManager.getStatus();
                PlayStatus playStatus = playerManager.getStatistics();
                // The value from getVideoType serves as the error code in the ERROR and NO_SIGNAL
                // cases.
                int errorCode = playerManager.getVideoType();
                if (playerSt != null) {
                    switch (playerSt) {
                        case STOP:
                            // Clearing the stored percent makes the buffer check below call
                            // onBuffering again.
                            lastChannel = -1;
                            // 如果当前播放状态是STOP时恢复当前正在直播的节目/频道
                            if(target != null &&target.getPlayerType() == 0 && lastStatus == PlayerState.PLAYING) {
                                // Only a PLAYING to STOP transition on a controller whose
                                // getPlayerType is 0 restores playback.
                                Log.i("itvapp","mp-->PlayerStatusCheck: player's status is STOP.");
                                target.onRestore();                                
                            }
                            break;
                        case PLAYING:
                            // 多播异常时切换HLS
                            if (playerManager.getStatistics().getDropCount() == 1 && playerManager.getPlayType() == StreamType.TYPE_HLS_MULTI && OfflineCache.getMode() == CacheMode.ONLINE && ConfigCache.getIntValue("cn.drarito.api.config.parm.MULTI_AUTO_HLS", 0) == 1){
                                switchToHls(playerManager,playStatus);
                            }
                            break;
                        case ERROR:
                            // Code 199999 is reported as 651 and any other code as 653.
                            if (errorCode == 199999) {
                                target.onError(new PlayerException(651, errorCode));
                            } else {
                                target.onError(new PlayerException(653, errorCode));
                            }
                            break;
                        case NO_SIGNAL:
                            // For these two codes, fallback is attempted only under the same
                            // multicast conditions and only when the backup player is current;
                            // every other case reports 651.
                            if (errorCode == 102001 || errorCode == 102101) //单双播异常
                            {
                                if (playerManager.getPlayType() == StreamType.TYPE_HLS_MULTI && OfflineCache.getMode() == CacheMode.ONLINE && ConfigCache.getIntValue("cn.drarito.api.config.parm.MULTI_AUTO_HLS", 0) == 1 && playerManager.getCurrentPlayer() == playerManager.getBackupPlayer()) {
                                    switchToHls(playerManager, playStatus);
                                } else {
                                    target.onError(new PlayerException(651, errorCode));
                                }
                            } else{
                                target.onError(new PlayerException(651, errorCode));
                            }
                            break;
                        default:
                            break;
                    }
                    // Recorded so that the next tick can tell whether the player just left
                    // PLAYING.
                    lastStatus = playerSt;
                }
                statusCode = playerManager.getBufferPercent();
                // onBuffering is called only when the percent changes, but dispatchInt below sends
                // it on every tick.
                if (statusCode != lastChannel) {
                    lastChannel = statusCode;
                    if (target != null) target.getPlayerHelper().onBuffering(target.context, statusCode);
                }
           
                dispatcher.dispatchInt(statusCode);
                dispatcher.dispatchThreeInts(duration, currentPosition, elapsed);
                return;
            }
            // Before the 2000 ms window, only buffer-percent changes are forwarded and nothing is
            // dispatched.
            statusCode = PlayerManager.getInstance().getBufferPercent();
            if (statusCode != lastChannel) {
                lastChannel = statusCode;
                if (target != null)
                    target.getPlayerHelper().onBuffering(target.context, statusCode);
            }

        } catch (Exception e) {
            // Exceptions are swallowed and logged only in debuggable builds, so one failing tick
            // does not end polling.
            if (DebugChecker.isDebuggable())
                Log.e(LivePlayer.class.getSimpleName(), e.getMessage(), e);
        } finally {
            // The next tick is queued only while a target is attached.
            if (target != null)
                handler.postDelayed(this, ItvSdk.getCacheTimeout());
        }
    }
	
	
}
