/*
 * Delays seeks on the on-demand seek bar until the user stops dragging. Each user change stores
 * the target and reschedules one message. When that message fires, the target is sent to the
 * remote push manager or to the local player.
 */
package cn.drarito.mobile.tv.playback;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

class VodSeekHandler extends Handler implements SeekBar.OnSeekBarChangeListener {
    final VodPlayerFragment fragment;
    int seekPosition = 0;
    boolean isDragging = false;

    VodSeekHandler(VodPlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // Holds the sought position until playback has caught up with it
    public int getDisplayProgress(int progress) {
        // While dragging, the bar shows the dragged position. Afterwards, for local playback, it
        // keeps showing the target until reported progress passes it. For example, a target of 120
        // masks a reported 100, but 121 clears the target to 0.
        if (isDragging) {
            progress = fragment.seekHandler.seekPosition;
        } else if (fragment.seekHandler.seekPosition != 0 && !fragment.getPushManager().isRemoteEnabled()) {
            if (progress > fragment.seekHandler.seekPosition) {
                fragment.seekHandler.seekPosition = 0;
            } else {
                progress = fragment.seekHandler.seekPosition;
            }
        }
        return progress;
    }

    @Override
    public void handleMessage(Message message) {
        // Clearing the flag here lets the displayed progress go back to following playback.
        isDragging = false;
        if (fragment.getPushManager().isRemoteEnabled()) {
            fragment.getPushManager().seek(seekPosition);
        } else {
            fragment.playerManager.startAt(fragment.getActivity(), null, seekPosition);
        }
        fragment.vodSeekBar.requestFocus();
        fragment.showPlayingState(false);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            isDragging = true;
            this.seekPosition = progress;
            removeMessages(51);
            sendEmptyMessageDelayed(51, 1000L);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {}

    @Override
    public void onStopTrackingTouch(SeekBar bar) {}
}
