package cn.drarito.player.listener;

import cn.drarito.c.c.a.a.model.MediaItem;

/**
 * 通知
 */
public interface VideoEventListener {

    /**
     * 通知
     */
    void onVideoEvent(MediaItem program);
}
