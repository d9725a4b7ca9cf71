/*
 * Receives the media item that ListenerDispatcher.dispatchVideo sends to registered listeners.
 */
package cn.drarito.player.listener;

import cn.drarito.c.c.a.a.model.MediaItem;

/**
 * 视频信息监听
 */
public interface VideoListener {

    void onVideo(MediaItem program);

}
