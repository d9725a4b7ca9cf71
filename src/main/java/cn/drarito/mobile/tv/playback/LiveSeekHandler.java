/*
 * Turns drags on the live seek bar into a delayed seek. Each user change records the position and
 * reschedules one message. When that message fires, an offset is sent either to the remote push
 * manager or to the local player.
 */
package cn.drarito.mobile.tv.playback;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

public class LiveSeekHandler extends Handler implements SeekBar.OnSeekBarChangeListener {
    final LivePlayerFragment fragment;
    int seekPosition = 0;
    long lastSeekTime = 0L;

    protected LiveSeekHandler(LivePlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // Shows the sought position for up to 3 seconds after a seek
    public int getDisplayProgress(int progress) {
        return System.currentTimeMillis() - fragment.seekHandler.lastSeekTime <= 3000L ? fragment.seekHandler.seekPosition : progress;
    }

    @Override
    public void handleMessage(Message message) {
        fragment.isDragging = false;
        lastSeekTime = System.currentTimeMillis();
        int secondaryProgress = fragment.liveSeekBar.getSecondaryProgress();
        // The offset is the distance from the chosen point back to the secondary progress. For
        // example, 500 minus 300 gives an offset of 200. By contrast, 500 minus 470 is under 60,
        // so the position snaps to 500 with offset 0.
        int offset = secondaryProgress - seekPosition;
        if (offset < 60) {
            seekPosition = secondaryProgress;
            offset = 0;
        }
        fragment.isSeeking = true;
        if (fragment.getPushManager().isRemoteEnabled()) {
            fragment.getPushManager().seek(offset);
        } else {
            fragment.playerManager.startAt(fragment.getActivity(), null, offset);
        }
        fragment.liveSeekBar.requestFocus();
        fragment.showPlayingState(false);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            fragment.isDragging = true;
            lastSeekTime = System.currentTimeMillis();
            this.seekPosition = progress;
            // The pending message is removed first, so a seek is triggered only by the last change
            // after one second without movement.
            removeMessages(51);
            sendEmptyMessageDelayed(51, 1000L);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {}

    @Override
    public void onStopTrackingTouch(SeekBar bar) {}
}
