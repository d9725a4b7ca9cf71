/*
 * Carries the arguments of a pending playVideo call across an asynchronous load and passes them
 * back to playVideo when the loaded MediaItem arrives. A failure becomes a PlayerException with
 * code 651, the retry count and an HTTP status, sent through the manager's data holder.
 */
package cn.drarito.player.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.drarito.device.DebugChecker;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.player.error.PlayerException;

import org.apache.http.client.HttpResponseException;

/**
 *  播放接口回调类
 */
class PlayRequestCallback extends LoadCallbackBase{
    final BaseVideoManager owner;
    /**
     * These fields are package-visible so that ProgramPlayRequestCallback and
     * InnerPlayRequestCallback can reuse the saved arguments.
     */
    Context context = null;
    Bundle extras = null;
    PlaySource callback;
    /**
     * Holds the seek time given to playVideo and passes it back unchanged as seekTime.
     */
    int playIndex = -1;

    PlayRequestCallback(BaseVideoManager owner, Context context, Bundle extras, int playIndex, PlaySource callback) {
        this.owner = owner;
        this.context = context;
        this.extras = extras;
        this.playIndex = playIndex;
        this.callback = callback;
    }

    /**
     * 播放视频
     * @param data
     */
    @Override
    public void onSuccess(Object data) {
        this.owner.playVideo(this.context, this.extras, (MediaItem) data, this.playIndex, this.callback);
    }

    /**
     * 播放错误
     * @param error
     */
    @Override
    public void onError(Throwable error) {
        // The stack trace is logged only on debuggable builds, but the error is dispatched either
        // way.
        if(DebugChecker.isDebuggable()) {
            Log.e(BaseVideoManager.class.getSimpleName(), error.getMessage(), error);
        }

        if (error instanceof HttpResponseException) {
            HttpResponseException ex = (HttpResponseException) error;
            PlayerException exception = PlayerException.create(651, this.getRetryCount(), ex.getStatusCode());  //读取失败
            owner.getDataHolder().dispatchInfo(exception);
        } else {
            PlayerException exception = PlayerException.create(651, this.getRetryCount(),  1); //其它失败
            owner.getDataHolder().dispatchInfo(exception);
        }
    }
}
