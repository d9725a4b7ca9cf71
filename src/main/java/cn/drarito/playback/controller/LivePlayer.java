/*
 * Controls live-channel playback with time shift, keeping how far playback runs behind live, in
 * seconds, in timeShiftOffset and writing it into the backup URL as a delay query parameter when a
 * stream starts. playItem starts playback and then reset() queries the day's program guide and
 * registers for cache updates. onListLoaded picks the program covering the current absolute
 * position, and that program's start time anchors getElapsedTime and getCurrentPosition. pause
 * records the server time, and resume either seeks by the paused span or adds it to the offset.
 */
package cn.drarito.playback.controller;

import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.player.manager.PlayAction;
import cn.drarito.player.types.VideoCategory;

import java.util.Date;
import java.util.List;

public class LivePlayer extends VodController implements cn.drarito.c.c.a.a.cache.ListCallback {

    /**
     * The config value is in seconds (default 120) and is stored as milliseconds, so the default
     * gives 120000; getStatusLabel divides it back to seconds.
     */
    private static final long channelDelayMillis = ConfigCache.getIntValue("cn.drarito.api.config.parm.CHANNELDELAY", 2 * 60) * 1000;

    /**
     * 当前场次的节目单
     */
    private volatile Program currentProgram = null;

    /**
     * 本次节目开播时间
     */
    private volatile int programStartTime = -1;

    /**
     * Server time in seconds when the main player's buffer first fell below 100%, or -1 when not
     * buffering; getCurrentPosition folds the stall into timeShiftOffset once buffering completes.
     */
    private volatile int bufferStartTime = -1;

    /**
     * 时移偏移量
     */
    public volatile int timeShiftOffset = 0;

    /**
     * 暂停起始时间
     */
    protected volatile int pauseStart = 0;

    /**
     * Follows timeShiftOffset through seek2, playUrl and resume, but is not changed by buffering
     * stalls.
     */
    protected volatile int playedPosition = 0;

    private int reserved = 0;

    protected LivePlayer() {
        super();
    }

    /**
     * Removes every "&delay=" segment up to the next '&', so "a?x=1&delay=30&y=2" becomes
     * "a?x=1&y=2"; a delay that directly follows '?' is kept.
     */
    private String stripDelayParam(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("&delay=")) {
            return url.replaceAll("&delay=[^&]*", "");
        }
        return url;
    }

    /**
     * 时移偏移量最低为0，每5秒往前修正一次
     * 
     * @param url
     * @param offset
     *            时移偏移量：单位秒
     * @return
     */
    public static String addDelayParam(String url, int offset) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        int time = 0;
        if (offset < 0) {
            time = 0;
        } else {
            // Rounds down to a multiple of 5, so 17 gives 15 and 4 gives 0.
            time = (offset / 5) * 5;
        }
        // Replaces an existing value in place and keeps everything from the next '&':
        // "u?delay=10&k=v" with offset 23 gives "u?delay=20&k=v".
        int delayIndex = url.indexOf("delay=");
        if (delayIndex != -1) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(url.substring(0, delayIndex)).append("delay=").append(time);
            int index = url.indexOf("&", delayIndex);
            if (index != -1) {
                buffer.append(url.substring(index));
            }
            return buffer.toString();
        } else if (url.contains("?")) {

            // Appends with '&' when a query string exists; otherwise it starts one with '?'.
            url += "&delay=";
            url += time;
        } else {
            url += "?delay=";
            url += time;
        }
        return url;
    }

    @Override
    public void seek2(int seek) {
        if (arguments != null) {
            // The value becomes the time-shift offset, so it is capped at the seconds elapsed
            // since the program start.
            int position = getElapsedTime();
            if (seek > position) {
                seek = position;
            }
            // Returns early when already at live and pauseStart is negative. pauseStart is 0
            // initially and after a stop, so a seek to 0 still proceeds then.
            if (timeShiftOffset == 0 && seek == 0 && pauseStart < 0) {
                return;
            }
            if (seek <= 0) {
                seek = timeShiftOffset = playedPosition = 0;
            } else {
                timeShiftOffset = playedPosition = seek;
            }
            getPlayerHelper().onSeek();
            getPlayerHelper().onAction(context, PlayAction.seek, 0);
            // Virtual live moves the existing player to the offset. Other types restart through
            // super.playItem, which skips this class's reset(), so the guide is not queried again.
            if (playInfo.getType() == VideoCategory.VIRTUAL_LIVE) {
                getPlaybackState().seekTo(timeShiftOffset);
            } else {
                super.playItem(playInfo, seek);
            }
            // -1 means no pause is pending, so resume does nothing and getStatusLabel stops
            // reporting "Pause".
            pauseStart = -1;
        }

    }

    @Override
    public void stopWithRecord(int elapsed, boolean playErorr) {
        super.stopWithRecord(elapsed, playErorr);
        // Clears the offset and pause state and unregisters the listener that reset() added.
        pauseStart = 0;
        timeShiftOffset = 0;
        PlayUrlCache.removeListener(this);
    }

    @Override
    protected void playItem(MediaItem item, int startPos) {
        super.playItem(item, startPos);
        reset();
    }

    /**
     * A null program sets the start time to 0 rather than -1, so getCurrentPosition still computes
     * a position.
     */
    protected void setCurrentProgram(Program program) {
        if (program != null) {
            this.currentProgram = program;
            this.programStartTime = program.getIndex();
            currentProgram.setBlocked(false);
        } else {
            this.currentProgram = null;
            this.programStartTime = 0;
        }
        getStatusHolder().dispatchVideoEvent(currentProgram);
    }

    @Override
    protected void playUrl(PlayInfo info, int startTime, boolean record) {
        // startTime is treated as a time-shift offset. A positive value writes a delay into the
        // backup URL and any other value strips it, and the player itself always starts at 0.
        timeShiftOffset = startTime;
        playedPosition = startTime;
        String backupUrl = info.getBackupUrl();

        if (timeShiftOffset > 0) {
            backupUrl = addDelayParam(backupUrl, timeShiftOffset);
            info.setBackupUrl(backupUrl);
        } else {
            backupUrl = stripDelayParam(backupUrl);
            info.setBackupUrl(backupUrl);
        }
        super.playUrl(info, 0, record);
    }

    @Override
    public void onListLoaded(List result, String cacheKey) {
        // Only the guide for this channel and today's server date is applied; results for any
        // other key are ignored.
        String pattern = PlayUrlCache.buildCacheKey(getPlayInfo().getId(), DateFormats.compactDate().format(ServerClock.getServerDate()));
        if (cacheKey != null && cacheKey.equals(pattern)) {
            List<Program> programs = result;
            // Picks the program that covers programStartTime plus the current position.
            int elapsed = getAbsolutePosition();
            int index = PlayUrlCache.findIndexAt(programs, elapsed);
            if (index > -1) {
                currentProgram = programs.get(index);
                programStartTime = currentProgram.getIndex();
            } else {
                currentProgram = null;
                programStartTime = 0;
            }
        }
    }

    /**
     * 当前节目单播放结束触发
     */
    @Override
    public void onRestore() {
        if (DebugChecker.isDebuggable()) {
            Log.d(LivePlayer.class.getSimpleName(), "当前节目单结束 -> " + currentProgram.getId());
        }
        // Requests the data that follows the current program through NextListCallback, which holds
        // this controller.
        PlayUrlCache.loadPlayUrl(currentProgram, new NextListCallback(this));
    }

    @Override
    public void pause() {
        if (arguments != null) {
            PlayInfo urlInfo = (PlayInfo) arguments.getSerializable("urlInfo");
            if (urlInfo != null && !StringUtils.isEmpty(urlInfo.getBackupUrl())) {
                // Pausing is recorded only when the stored URL info has a backup URL, and resume
                // checks the same condition.
                pauseStart = ServerClock.getServerTimeInt();
                super.pause();
            }
        }
    }

    @Override
    public void resume() {
        if (arguments != null) {
            PlayInfo urlInfo = (PlayInfo) arguments.getSerializable("urlInfo");
            if (urlInfo != null && !StringUtils.isEmpty(urlInfo.getBackupUrl())) {
                if (pauseStart > 0) {
                    // Example: paused at 1000 and resumed at 1030 with offset 0 gives period 30.
                    // Auto refresh calls seek2(30), which is capped by elapsed time. Otherwise the
                    // offsets grow by 30 and the player resumes.
                    int period = ServerClock.getServerTimeInt() - pauseStart;
                    if (ItvSdk.isAutoRefresh()) {
                        int offset = timeShiftOffset;
                        seek2(offset + period);
                        getPlayerHelper().onAction(context, PlayAction.resume, 0);
                    } else {
                        timeShiftOffset += period;
                        playedPosition += period;
                        super.resume();
                    }
                    pauseStart = -1;
                }
            }
        }
    }

    @Override
    public int getDuration() {
        int duration = Integer.MAX_VALUE;
        if (getLiveItem() != null) {
            Program program = getLiveItem();
            // Program end minus start; with no program the duration is Integer.MAX_VALUE.
            duration = program.getEpisode() - program.getIndex();
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (programStartTime != -1) {
            int elapsed = getElapsedTime();
            PlayerManager player = PlayerManager.getInstance();
            // On the backup player the position is simply the time elapsed since the program
            // start.
            if (player.getCurrentPlayer() == player.getBackupPlayer()) {
                position = elapsed;
            } else {
                int oldBuffer = player.getBufferPercent();
                int newer = ServerClock.getServerTimeInt();
                if (oldBuffer < 100) {
                    if (bufferStartTime == -1) {
                        bufferStartTime = newer;
                    }
                } else {
                    if (bufferStartTime > 0) {
                        timeShiftOffset += newer - bufferStartTime;
                        bufferStartTime = -1;
                    }
                }
                int liveTime = 0;
                if (bufferStartTime > 0) {
                    liveTime = newer - bufferStartTime;
                }
                // Example: start 1000, now 1600, no stall, offset 60 gives 600 - 60 = 540. While
                // paused, pauseStart replaces now, so the position stays fixed.
                int deldate = pauseStart > 0 ? pauseStart - programStartTime : elapsed - liveTime;
                position = deldate - timeShiftOffset;// 时移
                // Clamped at 0, so an offset larger than the elapsed time reports the program
                // start.
                position = position < 0 ? 0 : position;
            }
        }
        return position;
    }

    @Override
    public int getElapsedTime() {
        return ServerClock.getServerTimeInt() - programStartTime;
    }

    @Override
    public Program getLiveItem() {
        return currentProgram;
    }

    protected void reset() {
        Date current = ServerClock.getServerDate();
        PlayUrlCache.queryEpg(getPlayInfo(), current, new ListCallback(this));
        PlayUrlCache.addListener(this);
    }

    @Override
    public int getPlayerType() {
        return 1;
    }

    @Override
    public String getStatusLabel() {
        // With the default delay of 120 s, an offset of 150 gives "TimeShift", a pause gives
        // "Pause", and anything else gives null.
        return (pauseStart > 0) ? "Pause" : ((timeShiftOffset > channelDelayMillis / 1000) ? "TimeShift" : null);
    }

    public int getPlayedPosition() {
        return playedPosition;
    }

    public int getAbsolutePosition() {
        // Absolute server time in seconds of the frame being shown, used to find the matching
        // guide entry.
        return programStartTime + getCurrentPosition();
    }
}
