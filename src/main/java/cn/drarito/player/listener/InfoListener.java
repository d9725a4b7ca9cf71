/*
 * Receives a PlayerException that ListenerDispatcher.dispatchInfo passes on when a load fails.
 */
package cn.drarito.player.listener;

import cn.drarito.player.error.PlayerException;

/**
 * 错误信息监听
 */
public interface InfoListener {

    void onInfo(PlayerException info);

}
