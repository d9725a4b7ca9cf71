/*
 * Lets a confirmation callback decide whether a pending PlayRequest runs. onStart runs it; onStop
 * does nothing, so the play never happens.
 */
package cn.drarito.player.manager;

import cn.drarito.c.c.d.c.callback.PlayerCallback;

/**
 * 播放信息确认
 */
class ConfirmCallbackAdapter implements PlayerCallback {
    final BaseVideoManager manager;  //播放器管理类
    private final PlayRequest pendingPlay;   //播放请求

    ConfirmCallbackAdapter(BaseVideoManager manager, PlayRequest pendingPlay) {
        this.manager = manager;
        this.pendingPlay = pendingPlay;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {
        pendingPlay.run();
    }
}
