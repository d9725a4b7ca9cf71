/*
 * Drives the seek bar, time labels and title of a live-channel player over the span of the program
 * being shown. It registers with the player manager's data holder for video events and progress
 * ticks. For a Program, onVideoEvent sets the start and end labels, the bar range and the title;
 * for any other item it asks PlayUrlCache for schedule data through LiveScheduleCallback.
 * onThreeInts then moves the bar on each tick while the user is not dragging, and LiveSeekHandler
 * holds a sought position. Because seekEnabled is static, every instance shares it and the last
 * program's value carries over to new fragments.
 */
package cn.drarito.mobile.tv.playback;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.util.PlaySettings;
import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.player.listener.VideoEventListener;
import cn.drarito.player.types.StreamType;

import java.util.Calendar;
import java.util.Date;

public class LivePlayerFragment extends PlayerControllerFragment implements VideoEventListener {
    /**
     * Shared by every instance; onVideoEvent writes it, and updateSeekBarState and refreshInfo
     * read it, so a new fragment starts with the previous program's setting.
     */
    private static boolean seekEnabled = true;
    LiveSeekHandler seekHandler = new LiveSeekHandler(this);
    private String startTimeLabel = "00:00:00";
    /**
     * While true, onThreeInts leaves the bar's progress and buffer text untouched so ticks do not
     * fight the user's drag.
     */
    boolean isDragging = false;

    private void registerListeners() {
        playerManager.getDataHolder().addVideoEventListener(this);
        playerManager.getDataHolder().addThreeIntListener(this);
    }

    /**
     * The bar works only for a non-multi stream with seekEnabled set. Both focus flags follow the
     * enabled flag, so a disabled bar cannot take focus by key or by touch.
     */
    private void updateSeekBarState() {
        if (PlayerManager.getInstance().getPlayType() != StreamType.TYPE_MULTI && seekEnabled) {
            liveSeekBar.setEnabled(true);
            liveSeekBar.setFocusable(true);
            liveSeekBar.setFocusableInTouchMode(true);
        } else {
            liveSeekBar.setEnabled(false);
            liveSeekBar.setFocusable(false);
            liveSeekBar.setFocusableInTouchMode(false);
        }
    }

    private void unregisterListeners() {
        playerManager.getDataHolder().removeVideoEventListener(this);
        playerManager.getDataHolder().removeThreeIntListener(this);
    }

    @Override
    public void onThreeInts(int duration, int position, int buffer) {
        super.onThreeInts(duration, position, buffer);
        if (!isDragging) {
            // The secondary label pairs the buffer value with the program start label.
            liveSeekBar.setSecondaryProgressText(buffer, startTimeLabel);
            // For a short time after a seek, LiveSeekHandler may return the sought position in
            // place of the player's position.
            liveSeekBar.setCurrentProgress(seekHandler.getDisplayProgress(position));
            liveSeekBar.postInvalidate();
        }
        // With loop play on, a position at or past duration - 1 (for example 3599 of 3600)
        // re-applies the current program, which resets the bar to 0 and recomputes the range.
        if (PlaySettings.getInstance().isLoopPlay() && position >= duration - 1) {
            onVideoEvent(currentProgram);
        }
    }

    @Override
    public void onVideoEvent(MediaItem item) {
        if (item != null) {
            isSeeking = false;
            if (item instanceof Program) {
                Program schedule = (Program) item;
                // Seeking is allowed only when the program is live, not blocked and isAvailable()
                // is false.
                if (schedule.isLive() && !schedule.isBlocked() && !schedule.isAvailable()) {
                    seekEnabled = true;
                } else {
                    seekEnabled = false;
                }
                updateSeekBarState();
                Date date = schedule.getStartTime();
                startTimeLabel = DateFormats.time().format(date);
                startTimeText.setText(startTimeLabel);
                // The range in seconds is episode minus index. For example, 5400 - 1800 = 3600
                // puts the end label one hour after the start and sets the bar max to 3600.
                int length = schedule.getEpisode() - schedule.getIndex();
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                instance.add(Calendar.SECOND, length);
                endTimeText.setText(DateFormats.time().format(instance.getTime()));
                liveSeekBar.setProgress(0);
                liveSeekBar.setSecondaryProgressText(0, startTimeLabel);
                liveSeekBar.setMax(length);
                // The title changes only for a live, unblocked program, in the form
                // "[number]channel-program", or as the program name alone when it has no parent
                // folder.
                if (schedule.isLive() && !schedule.isBlocked()) {
                    Folder channel = schedule.getParent();
                    if (channel != null) {
                        titleText.setText("[" + channel.getNumber() + "]" + channel.getName() + "-" + schedule.getName());
                    } else {
                        titleText.setText(schedule.getName());
                    }
                }
            } else {
                // A non-Program item has no schedule of its own, so the program at the current
                // server time is fetched and handed back through LiveScheduleCallback.
                PlayUrlCache.queryEpg(item, ServerClock.getServerDate(), new LiveScheduleCallback(this));
            }
        }
    }

    @Override
    protected void showPlayingState(boolean fromUser) {}

    @Override
    protected void showPausedState(boolean fromUser) {}

    @Override
    protected void refreshInfo() {
        // Applies the same enable and focus rule as updateSeekBarState before the superclass
        // refresh runs.
        if (PlayerManager.getInstance().getPlayType() != StreamType.TYPE_MULTI && seekEnabled) {
            liveSeekBar.setEnabled(true);
            liveSeekBar.setFocusable(true);
            liveSeekBar.setFocusableInTouchMode(true);
        } else {
            liveSeekBar.setEnabled(false);
            liveSeekBar.setFocusable(false);
            liveSeekBar.setFocusableInTouchMode(false);
        }
        super.refreshInfo();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Registers first, then pushes the player's current item and progress through the same
        // handlers. The bar then reflects the present state without waiting for the next event.
        registerListeners();
        onVideoEvent(playerManager.getPlayItem());
        onThreeInts(playerManager.getDurationSec(), playerManager.getPosition(), playerManager.getBitrate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = super.onCreateView(inflater, group, bundle);
        liveSeekBar.setVisibility(View.VISIBLE);
        liveSeekBar.setOnSeekBarChangeListener(seekHandler);
        Drawable firstLabel = getResources().getDrawable(R.drawable.live_seekbar_first_time);
        Drawable secondLabel = getResources().getDrawable(R.drawable.live_seekbar_second_time);
        liveSeekBar.setProgressLabelBackground(firstLabel);
        liveSeekBar.setSecondaryProgressLabelBackground(secondLabel);
        // The initial state comes from the static seekEnabled, so it reflects whichever program
        // was handled last until onVideoEvent runs.
        updateSeekBarState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are added on resume and removed in onStop.
        registerListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterListeners();
    }

    @Override
    protected void toggleMidMenu() {
        handler.removeMessages(1001);
        if (scheduleListView.getVisibility() == View.VISIBLE) {
            scheduleListView.setVisibility(View.GONE);
        } else {
            scheduleListView.setVisibility(View.VISIBLE);
        }
    }
}
