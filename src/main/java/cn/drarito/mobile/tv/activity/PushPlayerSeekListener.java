/*
 * Drives playback seeking on a remote device. While the user drags, only the local time label
 * changes and seekPending is set, and the seek command goes out once, on release. Without a
 * connection, drags are ignored and release starts a reconnect.
 */
package cn.drarito.mobile.tv.activity;

import android.util.Log;
import android.widget.SeekBar;

import cn.drarito.mobile.tv.download.MediaScanner;
import cn.drarito.mobile.tv.download.RemoteController;

/** 进度条拖动监听 */
class PushPlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PushPlayerActivity activity;

    PushPlayerSeekListener(PushPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!RemoteController.getInstance().isConnected()) {
            return;
        }
        if (!fromUser) {
            return;
        }
        Log.d("xu", "onProgressChanged");
        activity.seekPending = true;
        String text = String.valueOf(PushPlayerActivity.formatTime(progress));
        String oldText = activity.timeText.getText().toString();
        // Keeps the old label from '/' onward, so old text "x/45:00" becomes the formatted
        // progress followed by "/45:00". The label must contain '/', because indexOf would give -1
        // and substring(-1) throws.
        text = text + oldText.substring(oldText.indexOf('/'));
        activity.timeText.setText(text);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("xu", "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("xu", "onStopTrackingTouch");
        if (!RemoteController.getInstance().isConnected()) {
            MediaScanner.ensureConnected(activity.context);
            return;
        }
        int progress = seekBar.getProgress();
        RemoteController.getInstance().seek(progress);
    }
}
