/*
 * Drives a virtual channel made of scheduled programs. playItem attaches PlayerStatusChecker and
 * queries the schedule, then ScheduleCallback sets and plays the current program.
 * PlayerStatusChecker calls onSetup near each item's end so NextProgramCallback can play the
 * following program, and playProgram resolves each program's URL through PlayUrlManager. Seek and
 * resume depend on the current live item's schedule type: AD, VOD and PLAY_BACK are handled here
 * with timeShiftOffset and pauseStart, while LIVE goes to LivePlayer. Errors from the callbacks
 * pass through handleError, which reports them and stops playback.
 */
package cn.drarito.playback.controller;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.device.time.ServerClock;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.cache.PlayUrlManager;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.manager.PlayAction;
import cn.drarito.player.types.PlayType;

import java.util.Date;

/**
 * 虚拟频道播放控制
 */
public class VirtualLiveController extends LivePlayer {
    static final boolean DEBUG = DebugChecker.isDebuggable();
    /**
     * Read by ScheduleCallback; while it is false, locating the current program also starts
     * playing it.
     */
    volatile boolean scheduleLoaded = false;

    protected VirtualLiveController() {
        super();
    }

    /**
     * Ignored while isNotReady; otherwise the error is reported through onError before stop2 halts
     * playback.
     */
    void handleError(PlayerException e) {
        if(isNotReady()) return;

        if (DEBUG) 
            Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 失败  空节目单, 源错误返回"); 
        
        onError(e);
        Log.i("itvapp","mp-->VirtualLiveController:scheduleError()");
        getPlaybackState().stop2();
    }

    /**
     * The target is clamped to 0..elapsed, then for AD, VOD and PLAY_BACK the player seeks to
     * elapsed minus pos: elapsed 120 and pos 30 seeks to 90 and sets timeShiftOffset to 30, while
     * pos 150 becomes 120 and seeks to 0. Clearing pauseStart keeps a later resume from adding
     * pause time. LIVE sets loading flag 1 and defers to LivePlayer, and for any other type
     * nothing follows onSeek.
     */
    @Override
    public void seek2(int pos) {
        getPlayerHelper().onSeek();

        int elapsed = getElapsedTime();
        if (pos > elapsed) pos = elapsed;
        else if (pos < 0) pos = 0;

        PlayType schedule = currentPlayType();

        switch (schedule) {
            case AD:
            case VOD:
            case PLAY_BACK:
                getPlayerHelper().onAction(context, PlayAction.seek, 0);
                getPlaybackState().setLoadingFlag(0);
                getPlaybackState().seekTo(elapsed - pos);
                timeShiftOffset = pos;
                pauseStart = -1;                
                break;
            case LIVE:
                getPlaybackState().setLoadingFlag(1);
                super.seek2(pos);
                break;
            default: break;
        }
    }

    /**
     * Attaches the status checker before the schedule query, so polling runs while the list loads.
     * The query uses the current server date, and ScheduleCallback handles the reply.
     */
    @Override
    protected void playItem(MediaItem source,int playtype) {   
        playInfo = source;
        getPlayerHelper().startPlay(context, playInfo, playScene);    
        PlayerStatusChecker.attach(this);        
        Date schedule = ServerClock.getServerDate();
        if (DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 频道开始 :: 请求节目单列表 :: 开始");
        PlayUrlCache.queryEpg(getPlayInfo(), schedule, new ScheduleCallback(this));
    }
    
    @Override
    protected void setCurrentProgram(Program program) {        
        if(isNotReady()) return;

        // A null program is reported through handleError and nothing is set.
        if (program == null) {            
            handleError(PlayerException.create(651, 4, 2));
            if (DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单切换 :: 空节目单");
        } else {
            // 回看置0
            if (PlayType.LIVE == program.getSchedule()) {
                // A LIVE program drops any time-shift offset.
                timeShiftOffset = 0;
            }
            if (DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单切换 :: "+program.getId()+"|"+program.getName());
            super.setCurrentProgram(program);
            if (DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单切换 :: 结束");
        }
    }

    /**
     * Builds a PlayUrlManager for the program with play type 0 and the controller's play order,
     * and VirtualLivePlayCallback receives the result. A null program goes to handleError instead.
     */
    protected void playProgram(Program program) {      
        if(isNotReady()) return;
        if (DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 开始");  
        
        if (program == null) {
            handleError(PlayerException.create(651, 2, 4));     
        } else {
        	if (DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单播放 :: 请求播放地址 :: 开始 :: ID -> "+program.getId()+"|Name ->"+ program.getName());
            PlayUrlManager manager = new PlayUrlManager(program, false);          
            manager.setPlayType(0);
            applyPlayOrder(manager);
            manager.play(context, new VirtualLivePlayCallback(this, program));
        }
    }

    /**
     * Called by PlayerStatusChecker near the end of an item. It loads what follows the current
     * live item, and NextProgramCallback then plays it or reports the failure.
     */
    @Override
    protected void onSetup() {     
        if (isNotReady()) return;

        Program current = getLiveItem();
        if (current == null) {
            if (DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单预加载 :: 请求下一条节目单 :: 失败  当前节目单为空");            	
            handleError(PlayerException.create(651, 2, 4));
            return;
        }
        if (DEBUG) Log.d(VirtualLiveController.class.getSimpleName(), "虚拟频道 :: 节目单预加载 :: 请求下一条节目单 :: 开始 :: Current -> "+current.getId());
        PlayUrlCache.loadPlayUrl(current, new NextProgramCallback(this));
    }

    @Override
    public void resume() {        
        PlayType schedule = currentPlayType();

        switch (schedule) {
            case AD:
            case VOD:
            case PLAY_BACK:               
                // Only a recorded pause is resumed; the paused span is added to timeShiftOffset,
                // e.g. pauseStart 1000 and server time 1015 adds 15.
                if (pauseStart > 0) {
                    getPlayerHelper().onAction(context, PlayAction.resume, 0);
                    getPlaybackState().resume();
                    timeShiftOffset += ServerClock.getServerTimeInt() - pauseStart;
                    pauseStart = -1;
                }  
                break;
            case LIVE:
                super.resume();
                break;
            default: break;
        }
    }

    /**
     * Type 2 keeps PlayerStatusChecker's STOP restore, which needs type 0, from applying to this
     * controller.
     */
    @Override
    public int getPlayerType() {
        return 2;
    }

    protected PlayType currentPlayType() {
        // Returns NULL when there is no live item, so seek2 and resume do nothing type-specific.
        return (getLiveItem() != null) ? getLiveItem().getSchedule() : PlayType.NULL;
    }
}
