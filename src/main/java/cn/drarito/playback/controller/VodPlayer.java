/*
 * Controls catch-up and on-demand playback on top of VodController. The volatile duration is
 * refreshed by getCurrentPosition and sent with the view-history record when stop runs, after
 * which playInfo, context and arguments are cleared. onRestore resumes with the next folder when
 * one exists, otherwise reloads the folder's programs and lets ConfirmCallback start playback.
 */
package cn.drarito.playback.controller;

import cn.drarito.c.c.a.a.cache.PlayUrlManager;
import cn.drarito.c.c.a.a.cache.VideoCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.c.c.d.player.Player;
import cn.drarito.c.c.d.c.callback.SourceListener;
import cn.drarito.player.types.ListAction;
import cn.drarito.player.types.PlayerState;

/**
 * 回看、点播播放控制器
 */
public class VodPlayer extends VodController {

    /**
     * Stays -1 until a playing or paused player reports a duration; stop reads it for the history
     * record.
     */
    private volatile int duration = -1;

    protected VodPlayer() {
        super();
    }

    @Override
    protected void applyPlayOrder(PlayUrlManager urlManager) {
        // Installs the listener stored under PLAY_ORDER_CALLBACK as the URL manager's auth manager
        // only when one is present.
        SourceListener authCallback = (SourceListener) arguments.getSerializable("PLAY_ORDER_CALLBACK");
        if (authCallback != null) {
            urlManager.setAuthManager(authCallback);
        }
    }

    @Override
    public void stop(boolean recordHistory) {
        getStatusHolder().dispatchInt(100);

        // History is recorded and playback stopped before the fields are cleared, since both calls
        // read playInfo and context; a Program is recorded under its parent folder.
        if (playInfo != null) {
            if (playInfo instanceof Program) {
                new ViewHistoryRequest(ListAction.ADD, null, playInfo.getParent(), duration).execute((RequestListener) null);

            } else {
                new ViewHistoryRequest(ListAction.ADD, null, (Folder) playInfo, duration).execute((RequestListener) null);
            }
            getPlayerHelper().stopPlay(context, playInfo, 0);
            PlayerStatusChecker.attach(null);

            // clean up
            this.playInfo = null;
            this.context = null;
            this.arguments = null;
        }
    }

    @Override
    public void onRestore() {
        if (playInfo != null) {
            getStatusHolder().dispatchInt(0);
            // 有可播放的下一项则直接播放，否则重新加载后再播放
            Folder next = (Folder) getNextItem(playInfo);
            if (next != null) {
                this.playInfo = next;
                playItem(next, -1);
            } else {
                VideoCache.loadVideoPrograms((Folder) this.playInfo, new ConfirmCallback(this));
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        Player playback = getPlaybackState();
        PlayerState state = playback.getStatus();
        if (state == PlayerState.PLAYING || state == PlayerState.PAUSE) {
            // Cached for stop; outside PLAYING and PAUSE, or with a negative duration, 0 is
            // returned.
            duration = playback.getDuration();
            if (duration >= 0) {
                position = duration;
            }
        }
        return position;
    }

    @Override
    public MediaItem getPlayInfo() {
        MediaItem item = super.getPlayInfo();
        return item == null ? null : item.getParent();
    }

}
