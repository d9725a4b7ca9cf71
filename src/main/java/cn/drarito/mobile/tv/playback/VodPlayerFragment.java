package cn.drarito.mobile.tv.playback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.adapter.SubtitleAdapter;
import cn.drarito.mobile.tv.util.SubtitleManager;
import cn.drarito.sdk.core.data.api.model.BaseInfo;
import cn.drarito.sdk.core.data.api.model.VideoInfo;
import cn.drarito.sdk.core.data.api.request.LinkVodRequest;
import cn.drarito.sdk.core.player.launcher.PlayLauncher;
import cn.drarito.sdk.core.player.launcher.PlayTrigger;
import cn.drarito.sdk.core.player.listener.PlayProgressListener;
import cn.drarito.sdk.core.player.listener.PlayStateListener;
import cn.drarito.sdk.core.type.MediaType;

import java.util.Locale;

public class VodPlayerFragment extends PlayerControlFragment implements AdapterView.OnItemClickListener, PlayProgressListener {
    VodSeekHandler seekHandler = new VodSeekHandler(this);
    private SubtitleManager subtitleManager = null;

    private void hideSubtitleList() {
        subtitleListView.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
    }

    private static String formatTime(int seconds) {
        String s;
        if (seconds >= 3600) {
            int totalMinutes = seconds / 60;
            int hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;
            int secs = seconds % 60;
            s = String.format(Locale.ENGLISH, "%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
                    Integer.valueOf(secs));
        } else {
            int minutes = seconds / 60;
            int secs = seconds % 60;
            s = String.format(Locale.ENGLISH, "%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(secs));
        }
        return s;
    }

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
        int progress = seekHandler.getDisplayProgress(position);
        startTimeText.setText(formatTime(progress));
        vodSeekBar.setProgress(progress);
        vodSeekBar.setMax(duration);
        if (videoInfo != null) {
            if (isControlVisible()) {
                BaseInfo item = player.getCurrentItem();
                if (item == null) {
                    item = videoInfo;
                }
                startTimeText.setText(formatTime(progress));
                endTimeText.setText(formatTime(duration));
                titleText.setText(item.getName());
                if (item instanceof VideoInfo) {
                    descriptionText.setText(((VideoInfo) item).getDescription());
                }
                nameText.setText(item.getName());
            }
            if (subtitleManager != null) {
                subtitleText.setText(subtitleManager.getText(progress));
            }
        }
    }

    @Override
    public void onItemChanged(BaseInfo item) {
        if (item != null) {
            vodSeekBar.setProgress(0);
            titleText.setText(item.getName());
        }
    }

    @Override
    protected void resumePlayback(boolean fromUser) {
        super.resumePlayback(fromUser);
        player.resume(getActivity(), null);
    }

    @Override
    protected void pausePlayback(boolean fromUser) {
        super.pausePlayback(fromUser);
        player.pause((Context) getActivity(), (Bundle) null);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (videoInfo != null) {
            if (videoInfo.getType() == MediaType.LINK_VOD || videoInfo.getType() == MediaType.LINK_VOD_CHILD) {
                this.linkVodPanel.setVisibility(View.VISIBLE);
            }
            subtitleManager = new SubtitleManager(getActivity(), videoInfo, new SubtitleLoadCallback(this));
            subtitleListView.setOnItemClickListener(this);
        }
        registerListeners();
        onItemChanged(videoInfo);
        try {
            onProgress(player.getDuration(), player.getPosition(), player.getBufferPosition());
        } catch (Exception e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = super.onCreateView(inflater, group, bundle);
        vodSeekBar.setVisibility(View.VISIBLE);
        vodSeekBar.setOnSeekBarChangeListener(seekHandler);
        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        int viewId = parent.getId();
        if (viewId == R.id.subtitle_listview) {
            SubtitleAdapter adapter = (SubtitleAdapter) parent.getAdapter();
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
            subtitleManager.setSubtitle(adapter.getSubtitle(position));
            hideSubtitleList();
        } else if (viewId == R.id.pc_mid_linkvod_grid) {
            VideoInfo item = (VideoInfo) linkVodGrid.getAdapter().getItem(position);
            PlayLauncher.getInstance().play(getActivity(), null, item, PlayTrigger.NOT_EXPLICITLY);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterListeners();
    }

    @Override
    protected void loadRelated() {
        super.loadRelated();
        if (videoInfo != null) {
            // A child item lists the episodes of its parent
            VideoInfo linkVod = videoInfo.getType() == MediaType.LINK_VOD_CHILD ? videoInfo.getParent() : videoInfo;
            linkVodGrid.setAdapter(null);
            LinkVodRequest.request(linkVod, new LinkVodCallback(this));
        }
    }
}
