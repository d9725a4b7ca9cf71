/*
 * Plays one media item at a time through a PlayerController made for that item. playItem checks
 * its input and stops the previous player. It then records the item, sends 0 and a video event,
 * and runs a PlayRequest, either at once or after a confirmation callback from the Bundle agrees.
 * playVideo resolves container items first, and its load callbacks call it again with the loaded
 * item. Most other methods forward to the current player and return 0 or null when there is none.
 */
package cn.drarito.player.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.drarito.util.StringUtils;
import cn.drarito.c.c.a.a.cache.ChannelCache;
import cn.drarito.c.c.a.a.cache.GroupCache;
import cn.drarito.c.c.a.a.cache.VideoCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.PlayStatus;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.playback.controller.LivePlayer;
import cn.drarito.playback.controller.PlayerController;
import cn.drarito.playback.controller.PlayerStatusChecker;
import cn.drarito.c.c.d.c.callback.ReportListener;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.player.types.VideoCategory;

import java.util.List;

/**
 *  播放器控制类
 */
public class BaseVideoManager extends PlayerFacade {

    private PlaySource callback;
    /**
     * Holds the item from the last playItem call. getPlayItem falls back to it.
     */
    private MediaItem currentVideo;
    protected BaseVideoManager() {
    }

    /**
     * Null until playVideo creates a player, and null again after playItem stops the old one. The
     * query methods check it first.
     */
    private PlayerController currentPlayer = null;

    @Override
    public MediaItem getPlayItem() {
        // Uses what the player reports when it can. Falls back to currentVideo when there is no
        // player yet, for example while a folder is still loading, or when the player returns
        // null.
        MediaItem playItem;
        if (currentPlayer != null) {
            playItem = currentPlayer.getPlayInfo();
            if (playItem == null) {
                playItem = currentVideo;
            }
        } else {
            playItem = currentVideo;
        }
        return playItem;
    }

    /**
     * 播放器控制
     * @param context
     * @param parameters
     */
    @Override
    public void start(Context context, Bundle parameters) {
        if (currentPlayer != null) {
            currentPlayer.resume();
        }

    }

    @Override
    public void startAt(Context context, Bundle parameters,int seekTime) {
        if (currentPlayer != null) {
            currentPlayer.seek2(seekTime);
        }
    }

    protected void playVideo(Context context, Bundle parameters, MediaItem vedio, int seekTime, PlaySource reportCallback) {

        // playItem has already checked that getType is non-null; a null type would make the switch
        // throw.
        VideoCategory videoCategory = vedio.getType();

        switch (videoCategory) {
            case LINK_VOD:
                Folder folder1 = (Folder)vedio;
                List<MediaItem> children = folder1.getChildren();
                // If there are children, break leaves the switch and the first child is played
                // directly. If there are none, the channel is loaded and its callback calls this
                // method again with the loaded item.
                if(children != null && !children.isEmpty()) {
                    vedio = children.get(0);
                    break;
                } else {
                    getDataHolder().dispatchInt(0);
                    ChannelCache.loadChannel(folder1, new PlayRequestCallback(this, context, parameters, seekTime, reportCallback));
                    return;
                }
            case COD:
                Folder folder = (Folder)vedio;
                getDataHolder().dispatchInt(0);
                // Loads the folder. ProgramPlayRequestCallback then loads its group programs, and
                // InnerPlayRequestCallback plays the result. seekTime travels along the chain as
                // playIndex.
                VideoCache.loadVideo(folder, new ProgramPlayRequestCallback(this, context, parameters, seekTime, reportCallback));
                return;
        }

        // Reached by items of other types and by a LINK_VOD folder's first child, whatever that
        // child's type. The new controller replaces currentPlayer.
        currentPlayer = PlayerController.create(vedio);
        currentPlayer.start(context, parameters, vedio, seekTime, reportCallback);
    }

    @Override
    public void playItem(Context context, Bundle parameters, MediaItem vedio, PlaySource reportCallback) {
        // A null context, a null item, a null type or an empty id throws NullPointerException
        // before any state changes.
        if (context == null) {
            throw new NullPointerException("context  is null");
        }
        if (vedio == null || vedio.getType() == null || StringUtils.isEmpty(vedio.getId())) {
            throw new NullPointerException("vedio info is error");
        }

        if (parameters == null) {
            parameters = new Bundle();
        }
        // Stops the old player without updating play status and drops it, so the query methods
        // return defaults until a new player starts.
        if (currentPlayer != null) {
            currentPlayer.stop(false);
            currentPlayer = null;
        }
        PlayerStatusChecker.attach((PlayerController) null);
        currentVideo = vedio;
        this.callback = reportCallback;
        if (currentVideo instanceof Program) {
            ((Program)currentVideo).setBlocked(true);
        } else if(currentVideo instanceof Folder) {
            GroupCache.recordPlay((Folder) currentVideo);
        }
        getDataHolder().dispatchInt(0);
        getDataHolder().dispatchVideoEvent(vedio);

        PlayRequest request = new PlayRequest(context, parameters, vedio, this, reportCallback);
        // If the Bundle holds a ReportListener under this key, the request runs only when the
        // ConfirmCallbackAdapter's onStart is called. onStop leaves it unrun.
        ReportListener confirmCallback = (ReportListener) parameters.getSerializable("PLAY_CONFIRM_CALLBACK");
        if (confirmCallback != null) {
            confirmCallback.onReport(vedio, new ConfirmCallbackAdapter(this, request));
        } else {
            request.run();
        }
    }

    @Override
    public void setAutoPlay(Context context, Bundle parameters, boolean autoPlay) {
        releasePlayer(context, parameters, autoPlay,false);
    }

    /**
     * When clearPlayRecord is set, the statistics start and end times are set to -1 and
     * PlayerManager is stopped. When isReleasePlay is set, PlayerManager is also released and the
     * helper is reset. currentPlayer is not cleared here.
     */
    public void releasePlayer(Context context, Bundle parameters, boolean clearPlayRecord,boolean updatePlayStatus) {
        if (currentPlayer != null) {
            currentPlayer.stop(updatePlayStatus);
            if (clearPlayRecord) {
                PlayStatus status = PlayerManager.getInstance().getStatistics();
                if (status != null) {
                    status.setStartTime(-1L);
                    status.setEndTime(-1L);
                }
                PlayerManager.getInstance().stop2();
            }
            if (parameters != null && parameters.getBoolean("isReleasePlay")) {
                Log.i("itvapp", "BaseVedioManager isReleasePlay true");
                PlayerManager.getInstance().release2();
                currentPlayer.getPlayerHelper().reset();
            }

        } else {
            currentVideo = null;
        }
    }

    @Override
    public int getStatus() {
        return currentPlayer != null ? currentPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void pause(Context context, Bundle parameters) {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    @Override
    public int getBitrate() {
        return currentPlayer != null ? currentPlayer.getElapsedTime() : 0;
    }

    @Override
    public int getDurationSec() {
        return currentPlayer != null ? currentPlayer.getDuration() : 0;
    }

    @Override
    public String getPlayUrl() {
        return currentPlayer != null ? currentPlayer.getStatusLabel() : null;
    }

    @Override
    public int getPosition() {

        int position = 0;

        MediaItem mediaItem = getPlayItem();
        if (mediaItem != null) {
            VideoCategory category = mediaItem.getType();
            if (category != null) {
                if (category.toBaseCategory() == VideoCategory.LIVE) {
                    // For a live item, a played position is used only when getStatus is positive
                    // and getBitrate is larger (for example 30 and 100). Otherwise the result
                    // stays 0, and a negative played position is also raised to 0.
                    if (getStatus() > 0 && getBitrate() > 0 && getBitrate() > getStatus()) {
                        position = ((LivePlayer) currentPlayer).getPlayedPosition();
                        if (position <= 0) {
                            position = 0;
                        }
                    }
                } else if (category.toBaseCategory() == VideoCategory.VOD) {
                    position = getStatus();
                } else {
                    position = getStatus();
                }
            }
        }
        return position;
    }
}
