package cn.drarito.mobile.tv.playback;

@SuppressWarnings("ucd")
class HideMessageRunnable implements Runnable {
final PlayerControllerFragment player;
    HideMessageRunnable(PlayerControllerFragment fragment){
player = fragment;

    }
    @Override
    public void run() {
        // cancel the pending auto-hide of the controls
        player.handler.removeMessages(1001);
    }
}
