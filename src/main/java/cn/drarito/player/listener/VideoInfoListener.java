/*
 * Receives a media item together with its PlayInfo from ListenerDispatcher.dispatchVideoInfo.
 */
package cn.drarito.player.listener;

import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.c.c.a.a.model.MediaItem;

/**
 * 播放状态监听
 */
public interface VideoInfoListener {

    void onVideoInfo(MediaItem program, PlayInfo info);
}
