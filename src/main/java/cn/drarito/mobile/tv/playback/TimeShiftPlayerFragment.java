/*
 * Drives a time-shift player's schedule seek bar over the span of the current program. The
 * fragment listens to the player manager's data holder from onStart to onStop. onVideoEvent sets
 * the start and end labels and the bar range for a Program, or queries PlayUrlCache through
 * TimeShiftScheduleCallback for other items. onThreeInts writes the position label.
 * TimeShiftSeekHandler turns user drags into delayed seeks and holds the sought position for
 * display. Play and pause drive the local player only when remote push is off.
 */
package cn.drarito.mobile.tv.playback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drarito.mobile.tv.R;
import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.player.listener.VideoEventListener;

import java.util.Calendar;
import java.util.Date;

public class TimeShiftPlayerFragment extends PlayerControllerFragment implements VideoEventListener {
    /**
     * Created with this fragment; the handler reads its own seek state back through this field.
     */
    TimeShiftSeekHandler seekHandler = new TimeShiftSeekHandler(this);
    private String startTimeLabel = "00:00:00";

    private void unregisterListeners() {
        playerManager.getDataHolder().removeVideoEventListener(this);
        playerManager.getDataHolder().removeThreeIntListener(this);
    }

    private void registerListeners() {
        playerManager.getDataHolder().addVideoEventListener(this);
        playerManager.getDataHolder().addThreeIntListener(this);
    }

    @Override
    public void onThreeInts(int duration, int position, int buffer) {
        super.onThreeInts(duration, position, buffer);
        // The bar's text comes from the display progress, so the sought position shows for up to
        // three seconds after a seek.
        scheduleSeekBar.setTimeText(seekHandler.getDisplayProgress(position), startTimeLabel);
        scheduleSeekBar.postInvalidate();
    }

    @Override
    public void onVideoEvent(MediaItem item) {
        if (item != null) {
            if (item instanceof Program) {
                Program schedule = (Program) item;
                // Only a live program gets an enabled bar and a new title; other programs keep the
                // previous title.
                if (schedule.isLive()) {
                    scheduleSeekBar.setEnabled(true);
                    titleText.setText(item.getName());
                } else {
                    scheduleSeekBar.setEnabled(false);
                }
                Date date = schedule.getStartTime();
                startTimeLabel = DateFormats.time().format(date);
                startTimeText.setText(startTimeLabel);
                // The range in seconds is episode minus index, added to the start time for the end
                // label and used as the bar max.
                int length = schedule.getEpisode() - schedule.getIndex();
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                instance.add(Calendar.SECOND, length);
                endTimeText.setText(DateFormats.time().format(instance.getTime()));
                scheduleSeekBar.setProgress(0);
                scheduleSeekBar.setMax(length);
            } else {
                // Items that are not Programs are resolved to the program at the current server
                // time, and TimeShiftScheduleCallback receives the result.
                PlayUrlCache.queryEpg(item, ServerClock.getServerDate(), new TimeShiftScheduleCallback(this));
            }
        }
    }

    @Override
    protected void showPlayingState(boolean fromUser) {
        super.showPlayingState(fromUser);
        // When remote push is on, only the superclass UI state changes and the local player is
        // left alone.
        if (!getPushManager().isRemoteEnabled()) {
            playerManager.start(getActivity(), null);
        }
    }

    @Override
    protected void showPausedState(boolean fromUser) {
        super.showPausedState(fromUser);
        if (!getPushManager().isRemoteEnabled()) {
            playerManager.pause((Context) getActivity(), (Bundle) null);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens here rather than in onActivityCreated, so each start re-pulls the
        // current item and progress and pairs with the removal in onStop.
        registerListeners();
        onVideoEvent(playerManager.getPlayItem());
        onThreeInts(playerManager.getDurationSec(), playerManager.getPosition(), playerManager.getBitrate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = super.onCreateView(inflater, group, bundle);
        scheduleSeekBar.setVisibility(View.VISIBLE);
        scheduleSeekBar.setOnSeekBarChangeListener(seekHandler);
        // Only the progress label gets a background; this bar shows no secondary label.
        Drawable drawable = getResources().getDrawable(R.drawable.live_seekbar_first_time);
        scheduleSeekBar.setProgressLabelBackground(drawable);
        return view;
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
