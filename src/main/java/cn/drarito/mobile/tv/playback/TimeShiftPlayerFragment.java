package cn.drarito.mobile.tv.playback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drarito.mobile.tv.R;
import cn.drarito.sdk.common.util.SdkContext;
import cn.drarito.sdk.common.util.TimeUtils;
import cn.drarito.sdk.core.data.api.model.BaseInfo;
import cn.drarito.sdk.core.data.api.model.ScheduleInfo;
import cn.drarito.sdk.core.data.api.request.ScheduleRequest;
import cn.drarito.sdk.core.player.listener.PlayProgressListener;
import cn.drarito.sdk.core.player.listener.PlayStateListener;

import java.util.Calendar;
import java.util.Date;

public class TimeShiftPlayerFragment extends PlayerControlFragment implements PlayProgressListener {
    TimeShiftSeekHandler seekHandler = new TimeShiftSeekHandler(this);
    private String startTimeLabel = "00:00:00";

    private void unregisterListeners() {
        player.getEventDispatcher().removeListener((PlayStateListener) this);
        player.getEventDispatcher().removeListener((PlayProgressListener) this);
    }

    private void registerListeners() {
        player.getEventDispatcher().addListener((PlayStateListener) this);
        player.getEventDispatcher().addListener((PlayProgressListener) this);
    }

    @Override
    public void onProgress(int duration, int position, int buffer) {
        super.onProgress(duration, position, buffer);
        timeShiftSeekBar.updateProgress(seekHandler.getDisplayProgress(position), startTimeLabel);
        timeShiftSeekBar.postInvalidate();
    }

    @Override
    public void onItemChanged(BaseInfo item) {
        if (item != null) {
            if (item instanceof ScheduleInfo) {
                ScheduleInfo schedule = (ScheduleInfo) item;
                if (schedule.isPlayable()) {
                    timeShiftSeekBar.setEnabled(true);
                    titleText.setText(item.getName());
                } else {
                    timeShiftSeekBar.setEnabled(false);
                }
                Date date = schedule.getStartDate();
                startTimeLabel = TimeUtils.getTimeFormat().format(date);
                startTimeText.setText(startTimeLabel);
                int length = schedule.getEndTime() - schedule.getStartTime();
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                instance.add(Calendar.SECOND, length);
                endTimeText.setText(TimeUtils.getTimeFormat().format(instance.getTime()));
                timeShiftSeekBar.setProgress(0);
                timeShiftSeekBar.setMax(length);
            } else {
                ScheduleRequest.request(item, SdkContext.get(), new TimeShiftScheduleCallback(this));
            }
        }
    }

    @Override
    protected void resumePlayback(boolean fromUser) {
        super.resumePlayback(fromUser);
        if (!getRemoteController().isRemoteMode()) {
            player.resume(getActivity(), null);
        }
    }

    @Override
    protected void pausePlayback(boolean fromUser) {
        super.pausePlayback(fromUser);
        if (!getRemoteController().isRemoteMode()) {
            player.pause((Context) getActivity(), (Bundle) null);
        }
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
        timeShiftSeekBar.setVisibility(View.VISIBLE);
        timeShiftSeekBar.setOnSeekBarChangeListener(seekHandler);
        Drawable drawable = getResources().getDrawable(R.drawable.live_seekbar_first_time);
        timeShiftSeekBar.setProgressLabelBackground(drawable);
        return view;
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
