/*
 * Forwards each set-top box status callback to one method of PlayerControllerFragment, passing
 * arguments through unchanged and keeping no state. Connect goes to onPlayReady, disconnect to
 * onConnectionLost, volume and progress to their same-named handlers, pause to onPaused and stop
 * to onStopped.
 */
package cn.drarito.mobile.tv.playback;

import cn.drarito.mobile.tv.download.PlayerStatusListener;

/**
 * 机顶盒播放状态转给控制界面(onPause/onResume/onStop 与 Fragment 生命周期同名, 故不由 Fragment 直接实现)
 */
class StbStatusListener implements PlayerStatusListener {
    /**
     * The fragment receiving every forwarded call; set once in the constructor.
     */
    final PlayerControllerFragment player;

    StbStatusListener(PlayerControllerFragment fragment) {
        player = fragment;
    }

    @Override
    public void onConnected() {
        player.onPlayReady();
    }

    @Override
    public void onDisconnected() {
        player.onConnectionLost();
    }

    @Override
    public void onVolumeChanged(int vol) {
        player.onVolumeChanged(vol);
    }

    @Override
    public void onProgress(int position, int available, int duration) {
        player.onProgressChanged(position, available, duration);
    }

    @Override
    public void onPlay() {
        player.onBufferEnd();
    }

    @Override
    public void onPause() {
        player.onPaused();
    }

    @Override
    public void onResume() {
        player.onPlayPaused();
    }

    @Override
    public void onComplete() {
        player.onPushDisconnected();
    }

    @Override
    public void onStop() {
        player.onStopped();
    }

    @Override
    public void onEnd() {
        player.onBufferStart();
    }
}
