/*
 * Controls video-on-demand playback. It shows elapsed and total time, the title and description,
 * and subtitles, and it offers subtitle and related-video lists. Progress ticks from the player
 * manager's data holder update the seek bar and labels. VodSeekHandler may override the shown
 * position after a seek, and that same value selects the subtitle text. onActivityCreated builds
 * SubtitleManager and shows the related-video button for linked items. loadRelatedVod fills the
 * grid through ChannelCache and LinkVodCallback. onItemClick routes taps from the subtitle list
 * and the related-video grid, switching subtitles or starting another item.
 */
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
import cn.drarito.c.c.a.a.cache.ChannelCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.player.listener.VideoEventListener;
import cn.drarito.player.manager.PlaySource;
import cn.drarito.player.types.VideoCategory;

import java.util.Locale;

public class VodPlayerFragment extends PlayerControllerFragment implements AdapterView.OnItemClickListener, VideoEventListener {
    VodSeekHandler seekHandler = new VodSeekHandler(this);
    private SubtitleManager subtitleManager = null;

    private void hideSubtitleList() {
        subtitleListView.setVisibility(View.GONE);
        controllerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats seconds as mm:ss, or as hh:mm:ss from one hour up. For example, 125 gives "02:05"
     * and 3725 gives 62 minutes, that is "01:02:05".
     */
    String formatTime(int seconds) {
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
        // The displayed progress drives the bar, the elapsed label and the subtitle lookup, so all
        // three agree during a seek hold.
        int progress = seekHandler.getDisplayProgress(position);
        startTimeText.setText(formatTime(progress));
        vodSeekBar.setProgress(progress);
        vodSeekBar.setMax(duration);
        if (currentProgram != null) {
            // Labels are rewritten only while the controller is shown. The player's current item
            // is preferred, with currentProgram as the fallback when that is null.
            if (isControllerVisible()) {
                MediaItem item = playerManager.getPlayItem();
                if (item == null) {
                    item = currentProgram;
                }
                startTimeText.setText(formatTime(progress));
                endTimeText.setText(formatTime(duration));
                titleText.setText(item.getName());
                // Only Folder items have a description for the middle panel.
                if (item instanceof Folder) {
                    midDesText.setText(((Folder) item).getDescription());
                }
                midTitleText.setText(item.getName());
            }
            if (subtitleManager != null) {
                subtitleText.setText(subtitleManager.getText(progress));
            }
        }
    }

    @Override
    public void onVideoEvent(MediaItem item) {
        if (item != null) {
            vodSeekBar.setProgress(0);
            titleText.setText(item.getName());
        }
    }

    @Override
    protected void showPlayingState(boolean fromUser) {
        super.showPlayingState(fromUser);
        // Unlike the time-shift fragment, this always drives the local player regardless of remote
        // push.
        playerManager.start(getActivity(), null);
    }

    @Override
    protected void showPausedState(boolean fromUser) {
        super.showPausedState(fromUser);
        playerManager.pause((Context) getActivity(), (Bundle) null);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (currentProgram != null) {
            // The related-video button appears only for LINK_VOD and LINK_VOD_CHILD items.
            if (currentProgram.getType() == VideoCategory.LINK_VOD || currentProgram.getType() == VideoCategory.LINK_VOD_CHILD) {
                this.linkVodButton.setVisibility(View.VISIBLE);
            }
            // Subtitles and the list's click routing are set up only when a current program
            // exists.
            subtitleManager = new SubtitleManager(getActivity(), currentProgram, new SubtitleLoadCallback(this));
            subtitleListView.setOnItemClickListener(this);
        }
        registerListeners();
        onVideoEvent(currentProgram);
        // Any exception while reading the duration, position or bitrate is dropped, so the view
        // still opens, without its initial progress.
        try {
            onThreeInts(playerManager.getDurationSec(), playerManager.getPosition(), playerManager.getBitrate());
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
        // One listener serves both the subtitle list and the related-video grid, told apart by
        // view id.
        int viewId = parent.getId();
        if (viewId == R.id.subtitle_listview) {
            SubtitleAdapter adapter = (SubtitleAdapter) parent.getAdapter();
            // The selection is marked and redrawn before the subtitle switch, and then the list
            // closes and the controller returns.
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
            subtitleManager.setSubtitle(adapter.getSubtitle(position));
            hideSubtitleList();
        } else if (viewId == R.id.pc_mid_linkvod_grid) {
            Folder item = (Folder) linkVodGrid.getAdapter().getItem(position);
            // The grid's items are Folders, played as a new item with PlaySource.NOT_EXPLICITLY.
            playerManager.playItem(getActivity(), null, item, PlaySource.NOT_EXPLICITLY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterListeners();
    }

    @Override
    protected void loadRelatedVod(Folder folder) {
        super.loadRelatedVod(folder);
        if (folder != null) {
            // A child item lists the episodes of its parent
            Folder linkVod = folder.getType() == VideoCategory.LINK_VOD_CHILD ? folder.getParent() : folder;
            // The grid is emptied before the load so it does not show the previous list;
            // LinkVodCallback supplies the new content.
            linkVodGrid.setAdapter(null);
            ChannelCache.loadChannel(linkVod, new LinkVodCallback(this));
        }
    }
}
