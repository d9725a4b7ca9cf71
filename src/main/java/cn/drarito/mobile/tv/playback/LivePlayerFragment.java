package cn.drarito.mobile.tv.playback;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.util.PlaySettings;
import cn.drarito.sdk.common.util.SdkContext;
import cn.drarito.sdk.common.util.TimeUtils;
import cn.drarito.sdk.core.data.api.model.BaseInfo;
import cn.drarito.sdk.core.data.api.model.ScheduleInfo;
import cn.drarito.sdk.core.data.api.model.VideoInfo;
import cn.drarito.sdk.core.data.api.request.ScheduleRequest;
import cn.drarito.sdk.core.player.listener.PlayProgressListener;
import cn.drarito.sdk.core.player.listener.PlayStateListener;
import cn.drarito.sdk.core.player.session.PlayerSession;
import cn.drarito.sdk.core.type.PlayMode;

import java.util.Calendar;
import java.util.Date;

public class LivePlayerFragment extends PlayerControlFragment implements PlayProgressListener {
    private static boolean seekEnabled = true;
    LiveSeekHandler seekHandler = new LiveSeekHandler(this);
    private String startTimeLabel = "00:00:00";
    boolean isDragging = false;

    private void registerListeners() {
        player.getEventDispatcher().addListener((PlayStateListener) this);
        player.getEventDispatcher().addListener((PlayProgressListener) this);
    }

    private void updateSeekBarState() {
        if (PlayerSession.getInstance().getPlayMode() != PlayMode.TYPE_MULTI && seekEnabled) {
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
        player.getEventDispatcher().removeListener((PlayStateListener) this);
        player.getEventDispatcher().removeListener((PlayProgressListener) this);
    }

    @Override
    public void onProgress(int duration, int position, int buffer) {
        super.onProgress(duration, position, buffer);
        if (!isDragging) {
            liveSeekBar.updateProgress(buffer, startTimeLabel);
            liveSeekBar.setCurrentProgress(seekHandler.getDisplayProgress(position));
            liveSeekBar.postInvalidate();
        }
        if (PlaySettings.getInstance().isLoopPlay() && position >= duration - 1) {
            onItemChanged(videoInfo);
        }
    }

    @Override
    public void onItemChanged(BaseInfo item) {
        if (item != null) {
            isSeeking = false;
            if (item instanceof ScheduleInfo) {
                ScheduleInfo schedule = (ScheduleInfo) item;
                if (schedule.isPlayable() && !schedule.isBlocked() && schedule.isSeekable()) {
                    seekEnabled = true;
                } else {
                    seekEnabled = false;
                }
                updateSeekBarState();
                Date date = schedule.getStartDate();
                startTimeLabel = TimeUtils.getTimeFormat().format(date);
                startTimeText.setText(startTimeLabel);
                int length = schedule.getEndTime() - schedule.getStartTime();
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                instance.add(Calendar.SECOND, length);
                endTimeText.setText(TimeUtils.getTimeFormat().format(instance.getTime()));
                liveSeekBar.setProgress(0);
                liveSeekBar.updateProgress(0, startTimeLabel);
                liveSeekBar.setMax(length);
                if (schedule.isPlayable() && !schedule.isBlocked()) {
                    VideoInfo channel = schedule.getParent();
                    if (channel != null) {
                        titleText.setText("[" + channel.getNumber() + "]" + channel.getName() + "-" + schedule.getName());
                    } else {
                        titleText.setText(schedule.getName());
                    }
                }
            } else {
                ScheduleRequest.request(item, SdkContext.get(), new LiveScheduleCallback(this));
            }
        }
    }

    @Override
    protected void resumePlayback(boolean fromUser) {}

    @Override
    protected void pausePlayback(boolean fromUser) {}

    @Override
    protected void refreshControls() {
        if (PlayerSession.getInstance().getPlayMode() != PlayMode.TYPE_MULTI && seekEnabled) {
            liveSeekBar.setEnabled(true);
            liveSeekBar.setFocusable(true);
            liveSeekBar.setFocusableInTouchMode(true);
        } else {
            liveSeekBar.setEnabled(false);
            liveSeekBar.setFocusable(false);
            liveSeekBar.setFocusableInTouchMode(false);
        }
        super.refreshControls();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        registerListeners();
        onItemChanged(player.getCurrentItem());
        onProgress(player.getDuration(), player.getPosition(), player.getBufferPosition());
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
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        updateSeekBarState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterListeners();
    }

    @Override
    protected void toggleMenu() {
        cancelAutoHide();
        if (menuPanel.getVisibility() == View.VISIBLE) {
            menuPanel.setVisibility(View.GONE);
        } else {
            menuPanel.setVisibility(View.VISIBLE);
        }
    }
}
