/*
 * Sends volume changes from the player's seek bar to the remote device while a connection exists,
 * and asks the scanner to reconnect when the bar is released without one.
 */
package cn.drarito.mobile.tv.activity;

import android.widget.SeekBar;

import cn.drarito.mobile.tv.download.MediaScanner;
import cn.drarito.mobile.tv.download.RemoteController;

//音量改变监听
class PushPlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PushPlayerActivity activity;

    PushPlayerSeekBarListener(PushPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!RemoteController.getInstance().isConnected()) {
            return;
        }
        if (!activity.volumeChanged && !fromUser) {
            // 仅在用户拖动或音量已变更时下发
            return;
        }
        activity.seekReady = true;
        // Removing before posting keeps only one pending progressUpdater, which runs one second
        // after the latest change.
        activity.handler.removeCallbacks(activity.progressUpdater);
        activity.handler.postDelayed(activity.progressUpdater, 1000L);
        // Integer percentage of maxVolume, e.g. progress 7 with maxVolume 15 gives 700 / 15 = 46;
        // maxVolume must be nonzero or the division throws.
        int volume = (progress * 100) / activity.maxVolume;
        RemoteController.getInstance().setVolume(volume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!RemoteController.getInstance().isConnected()) {
            MediaScanner.ensureConnected(activity.context);
        }
    }
}
