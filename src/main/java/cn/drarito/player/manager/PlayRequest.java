/*
 * Starts playback, first checking watch history when the caller supplied a continue-play listener.
 * run either queries history or calls stop at once; the history result then goes to the listener
 * with a ReportCallback, passes through a video list load for COD items, or falls back to stop,
 * which plays from position 0.
 */
package cn.drarito.player.manager;

import android.content.Context;
import android.os.Bundle;

import cn.drarito.c.c.a.a.cache.VideoCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.c.c.a.a.model.ProgramItem;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.c.c.d.c.callback.PlayerEventListener;
import cn.drarito.player.types.ListAction;
import cn.drarito.player.types.VideoCategory;

/**
 * 播放请求：有续播回调时先查询观看记录，由回调决定续播还是从头播放
 */
class PlayRequest implements Runnable, RequestListener {

    final BaseVideoManager sourceHandler;  //播放器管理类
    final Context playSession;
    final Bundle playTarget;   //播放参数
    final MediaItem playItem;  //播放内容
    final PlaySource options;  //播放来源
    PlayerEventListener listener = null;  //续播回调
    ProgramItem channelInfo = null;  //点播频道的观看记录

    PlayRequest(Context context, Bundle parameters, MediaItem item, BaseVideoManager manager, PlaySource source) {
        this.playSession = context;
        this.playTarget = parameters;
        this.playItem = item;
        this.sourceHandler = manager;
        this.options = source;
    }

    @Override
    public void run() {
        listener = (PlayerEventListener) playTarget.getSerializable("PLAY_CONTINUE_CALLBACK");
        // Only folders are queried, which is why onSuccess may cast playItem to Folder; without a
        // listener or a folder playback starts at 0.
        if (listener != null && playItem instanceof Folder) {
            new ViewHistoryRequest(ListAction.QUERY, null, (Folder) playItem, 0).execute(this);
        } else {
            stop();
        }
    }

    /**
     * 不续播，从头播放
     */
    void stop() {
        sourceHandler.playVideo(playSession, playTarget, playItem, 0, options);
    }

    //查询观看记录成功
    @Override
    public void onSuccess(RequestTag request) {
        ViewHistoryRequest history = (ViewHistoryRequest) request;
        // COD history is used only for COD items; the folder's list is then loaded with a
        // ChannelMatchCallback that refers back to this request.
        if (history.getCodViewHistory() != null && playItem.getType() == VideoCategory.COD) {
            channelInfo = history.getCodViewHistory();
            VideoCache.loadVideo((Folder) playItem, new ChannelMatchCallback(this));
        } else if (history.getViewHistory() != null) {
            Playback playback = history.getViewHistory();
            listener.notifyEvent(playback, new ReportCallback(this, (Folder) playItem, playback));
        } else {
            stop();
        }
    }

    @Override
    public void onError2(RequestTag request, Throwable error) {
        // A failed history query does not block playback; it plays from the start.
        stop();
    }
}
