package cn.drarito.c.c.a.a.cache;

import cn.drarito.player.error.PlayerException;

/**
 * 用于播放器对播放链接的接收通知
 */
public interface PlayCallback {

    /**
     * 播放链接通知
     *
     * @param url 用于播放的媒体文件
     */
    void onPlayUrl(PlayInfo url);

    /**
     * 通知错误信息
     *
     * @param exception 错误信息封装体
     */
    void onError(PlayerException exception);

}
