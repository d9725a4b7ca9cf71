/*
 * Clears PushPlayerActivity.seekReady when run; while that flag is set, PushPlayerStateListener
 * ignores volume reports from the remote player.
 */
package cn.drarito.mobile.tv.activity;

class PushPlayerResetRunnable implements Runnable{
    final PushPlayerActivity activity;

    PushPlayerResetRunnable ( PushPlayerActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void run (    ) {
        activity . seekReady = false;
    }
}
