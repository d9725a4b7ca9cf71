package cn.drarito.player.types;

/**
 * 播放器状态码
 */
public enum PlayerState {

    /**
     * 停止
     */
    STOP,
    /**
     * 播放
     */
    PLAYING,
    /**
     * 暂停
     */
    PAUSE,
    /**
     * 播放出错
     */
    ERROR,
    /**
     * 无信号
     */
    NO_SIGNAL,
    /**
     * 网络错误
     */
    NET_ERROR
}
