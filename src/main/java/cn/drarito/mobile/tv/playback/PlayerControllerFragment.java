/*
 * Draws the player controller overlay: the title bar, the bottom controls, the volume bar and the
 * middle menus over whatever item PlayerFacade is currently playing. create picks a live,
 * time-shift or VOD subclass by item type. onCreateView binds the views and the per-type detail
 * layout, and onActivityCreated then fills the title, schedule and favorite state and registers
 * listeners. While RemoteController reports remote mode as enabled, play, pause and volume actions
 * are sent to the remote device instead of the local player, and most player callbacks only update
 * the UI in that mode. The methods share state through currentProgram, currentPlayback, the
 * locked, pushAllowed and seeking flags, and messages posted to a handler.
 */
package cn.drarito.mobile.tv.playback;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.util.StringUtils;
import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.InfoCache;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.player.listener.BooleanListener;
import cn.drarito.player.listener.ThreeIntListener;
import cn.drarito.player.manager.CollectionManager;
import cn.drarito.player.manager.PlaySource;
import cn.drarito.player.manager.PlayerFacade;
import cn.drarito.player.types.PlayerState;
import cn.drarito.player.types.VideoCategory;
import cn.drarito.mobile.tv.AnimRes;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.adapter.ScheduleListAdapter;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.GestureController;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteControlManager;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.download.ScreenUtils;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;
import cn.drarito.mobile.tv.widget.LiveSeekBar;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.mobile.tv.widget.ProgressListener;
import cn.drarito.mobile.tv.widget.ScheduleSeekBar;
import cn.drarito.mobile.tv.widget.VerticalSeekBar;

import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click and touch listener, as the BooleanListener that receives favorite results
 * from CollectionManager, as the ThreeIntListener added to the player data holder, and as the
 * ProgressListener of the volume bar.
 */
public abstract class PlayerControllerFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, BooleanListener,
        ThreeIntListener, ProgressListener {

    /**
     * 播放管理
     */
    protected PlayerFacade playerManager = PlayerFacade.getInstance();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so titleText is already bound when the title is set below.
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        MediaItem playItem = playerManager.getPlayItem();
        // A Folder means the channel or column itself is playing, and the schedule is anchored at
        // the server's current time; a Program is one entry under a parent folder, and the
        // schedule is anchored at that program's end time.
        if (playItem instanceof Folder) {
            serverDate = ServerClock.getServerDate();
            currentProgram = (Folder) playItem;
            Folder parent = playItem.getParent();
            String title = null;
            if (parent != null) {
                title = parent.getTitle();
            } else {
                title = ((Folder) playItem).getTitle();
            }
            // With a title the text is bracketed, e.g. title "Sports" and name "News" give
            // "[Sports]News".
            if (title != null) {
                //标题显示频道组名称+栏目名称
                titleText.setText("[" + title + "]" + playItem.getName());
            } else {
                titleText.setText(playItem.getName());
            }
            // Clearing currentPlayback makes startPlayback and sendPushAction use currentProgram.
            currentPlayback = null;
        } else if (playItem instanceof Program) {
            currentPlayback = (Program) playItem;
            currentProgram = playItem.getParent();
            // serverDate is later passed to PlayUrlCache.queryEpg in setupScheduleList.
            serverDate = ((Program) playItem).getEndTime();
            Folder parent = playItem.getParent();
            String title = null;
            if (parent != null) {
                title = parent.getTitle();
            } else {
                title = playItem.getTitle();
            }
            if (title != null) {
                //标题显示频道组名称+栏目名称
                titleText.setText("[" + title + "]" + playItem.getName());
            } else {
                titleText.setText(playItem.getName());
            }
        }
        // Must come after currentProgram is set above, because refreshInfo branches on its type.
        refreshInfo();
        // 添加收藏状态变更监听,获取收藏状态
        CollectionManager.getInstance().addListener(this);
        // The favorite state is asked for the parent folder when one exists, otherwise for
        // currentProgram.
        Folder parentParent = playItem.getParent();
        if (parentParent != null) {
            CollectionManager.getInstance().queryFavorite(parentParent);
        } else {
            CollectionManager.getInstance().queryFavorite(currentProgram);
        }
        getPushManager().registerPlayListener(new StbStatusListener(this));
        // Lets the window extend into the screen areas normally kept for system bars.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            activity = getActivity();
        }
        // Inflated with a null root; the fragment framework attaches the returned view.
        View contentView = inflater.inflate(LayoutRes.frag_player_controller, null);
        titleLayout = contentView.findViewById(ViewIds.pc_title_layout);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        // Falls back to 50 when the reported status bar height is under 10, e.g. a reported 0
        // gives 50 and a reported 63 gives 63.
        int padding = statusBarHeight >= 10 ? statusBarHeight : 50;//默认50
        ((View) titleLayout.getParent()).setPadding(0, padding, 0, 0);//由于系统UI被隐藏，这时要设置所有在顶部的元素预留状态栏空间，否则会顶在状态栏的位置看不到

        controllerLayout = contentView.findViewById(ViewIds.pc_controller_layout);
        lockGroup = contentView.findViewById(ViewIds.player_controller_lock_group);
        shareButton = contentView.findViewById(ViewIds.player_share);
        // 显示/隐藏引导
        boolean showPlayGuide = ParentalStore.getInstance(getActivity()).getBoolean("play_guide", true);
        // When the guide flag is false guideView stays null, which is why the click listener for
        // it below is guarded.
        if (showPlayGuide) {
            guideView = contentView.findViewById(ViewIds.player_controller_guide);
        }
        midMenuLayout = contentView.findViewById(ViewIds.pc_mid_menu_layout);
        titleText = contentView.findViewById(ViewIds.pc_title_txt);
        midDesText = contentView.findViewById(ViewIds.pc_mid_des_txt);
        midTitleText = contentView.findViewById(ViewIds.pc_mid_title_txt);
        stateText = contentView.findViewById(ViewIds.state_txt);
        midDesLayout = contentView.findViewById(ViewIds.pc_mid_des_layout);
        linkVodGrid = contentView.findViewById(ViewIds.pc_mid_linkvod_grid);
        /**
         * 垂直音量SeekBar
         *
         */
        volumeSeekBar = (VerticalSeekBar) contentView.findViewById(ViewIds.pc_mid_vol_seek);
        playButton = contentView.findViewById(ViewIds.pc_play_btn);
        pauseButton = contentView.findViewById(ViewIds.pc_pause_btn);
        vodSeekBar = contentView.findViewById(ViewIds.pc_vod_seek);
        liveSeekBar = contentView.findViewById(ViewIds.pc_live_seek);
        scheduleSeekBar = contentView.findViewById(ViewIds.pc_schedule_seek);
        startTimeText = contentView.findViewById(ViewIds.pc_start_time_txt);
        endTimeText = contentView.findViewById(ViewIds.pc_end_time_txt);
        linkVodButton = contentView.findViewById(ViewIds.pc_mid_menu_linkvod_btn);
        pushButton = contentView.findViewById(ViewIds.pc_mid_menu_push_btn);
        pushBackButton = contentView.findViewById(ViewIds.pc_push_back_btn);
        lockButton = contentView.findViewById(ViewIds.pc_mid_menu_lock_btn);
        favoriteButton = (ImageView) contentView.findViewById(ViewIds.pc_title_favorite_btn);
        favoriteLoading = (ProgressBar) contentView.findViewById(ViewIds.favorite_loading);
        subtitleButton = contentView.findViewById(ViewIds.play_subtitle_btn);
        subtitleText = contentView.findViewById(ViewIds.subTitleTV);
        subtitleListView = (ListView) contentView.findViewById(ViewIds.subtitle_listview);
        scheduleListView = contentView.findViewById(ViewIds.schedule_listview);
        loadingView = contentView.findViewById(ViewIds.loading_view);
        controlsLockButton = contentView.findViewById(ViewIds.pc_mid_menu_controls_lock_btn);
        controlsButton = contentView.findViewById(ViewIds.pc_mid_menu_controls_btn);
        mainLayout = contentView.findViewById(ViewIds.layoutMain);
        descButton = contentView.findViewById(ViewIds.pc_mid_menu_des_btn);
        speedTestButton = contentView.findViewById(ViewIds.pc_speed_test_btn);
        mainLayout.setOnTouchListener(this);
        programHolder = new ProgramViewHolder(this);
        Folder parentFolder;
        // Uses the parent folder when there is one; an item without a parent is cast to Folder, so
        // it must be one.
        Folder playItem = playerManager.getPlayItem().getParent() != null ?
                playerManager.getPlayItem().getParent() : (Folder) playerManager.getPlayItem();
        updateParentalLockView(playItem);
        // Item types not listed here bind neither coverView nor the holder's text views.
        switch (playItem.getType()) {
            // 点播加载相关点播栏目数据
            case VOD:
            case LINK_VOD:
                parentFolder = playItem;
                coverView = contentView.findViewById(ViewIds.vod_cover_view);
                // For VOD the holder's start, end, duration and info fields are pointed at the
                // director, actor, language and duration views.
                programHolder.titleText = (TextView) contentView.findViewById(ViewIds.vod_name);
                programHolder.startTimeText = (TextView) contentView.findViewById(ViewIds.director);
                programHolder.endTimeText = (TextView) contentView.findViewById(ViewIds.actor);
                programHolder.durationText = (TextView) contentView.findViewById(ViewIds.language);
                programHolder.infoText = (TextView) contentView.findViewById(ViewIds.duration);
                programHolder.iconView = (ImageView) contentView.findViewById(ViewIds.vod_detail_img);
                // Related VOD data is loaded asynchronously through InfoCache and delivered to
                // VodInfoCallback.
                loadRelatedVod(parentFolder);
                break;
            case VIRTUAL_LIVE:
            case LIVE:
            case COD:
                coverView = contentView.findViewById(ViewIds.channel_cover_view);
                programHolder.titleText = (TextView) contentView.findViewById(ViewIds.channel_name);
                programHolder.iconView = (ImageView) contentView.findViewById(ViewIds.channel_detail_img);
                // Channel types only show a name and an icon.
                bindProgramInfo(playItem);
                break;
        }

        linkVodButton.setOnClickListener(this);
        pushButton.setOnClickListener(this);
        pushBackButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        controlsButton.setOnClickListener(this);
        controlsLockButton.setOnClickListener(this);
        contentView.findViewById(ViewIds.pc_title_back_btn).setOnClickListener(this);
        contentView.findViewById(ViewIds.pc_title_favorite_btn).setOnClickListener(this);
        contentView.findViewById(ViewIds.pc_vol_btn).setOnClickListener(this);
        shareButton.setOnClickListener(this);
        speedTestButton.setOnClickListener(this);
        descButton.setOnClickListener(this);
        contentView.findViewById(ViewIds.pc_mid_layout).setOnTouchListener(this);
        // All three seek bars and the linked-VOD button start hidden.
        vodSeekBar.setVisibility(View.GONE);
        liveSeekBar.setVisibility(View.GONE);
        scheduleSeekBar.setVisibility(View.GONE);
        linkVodButton.setVisibility(View.GONE);
        // One shared touch listener serves every seek bar, including the volume bar.
        vodSeekBar.setOnTouchListener(seekBarTouchListener);
        liveSeekBar.setOnTouchListener(seekBarTouchListener);
        scheduleSeekBar.setOnTouchListener(seekBarTouchListener);
        volumeSeekBar.setOnTouchListener(seekBarTouchListener);
        if (guideView != null) {
            guideView.setOnClickListener(this);
        }
        // 有push的功能的版本才显示push按钮
        if (!AppConfig.remoteControlOnoff) {
            pushButton.setVisibility(View.GONE);
        }
        // 有播放控制功能的版本才显示控制和解锁
        if (!AppConfig.parentalOnoff) {
            controlsButton.setVisibility(View.GONE);
            controlsLockButton.setVisibility(View.GONE);
        }
        // 有收藏功能的版本才显示收藏
        if (!AppConfig.favoriteOnoff) {
            favoriteButton.setVisibility(View.GONE);
            favoriteLoading.setVisibility(View.GONE);
        }
        // The animations must be loaded before any show or hide below, since toggleControls and
        // showControls start them.
        initAnimations();
        hideAllViews();
        // showControlsOnStart is only set by create, before the framework calls onCreateView.
        if (showControlsOnStart) {
            titleLayout.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
            lockGroup.setVisibility(View.VISIBLE);
            if (AppConfig.shareOnoff) {
                shareButton.setVisibility(View.VISIBLE);
            }
            setFullScreen(true);//由于系统UI被隐藏，所以这里的showControlsOnStart=true时，要主动调用一次setFullScreen(true)，否则底部menu会看不到
        } else {
            titleLayout.setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            lockGroup.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
        // Needs activity, set at the top of this method, to get the audio service.
        initVolume();
        // Called only once the views exist, since the handler's messages act on them.
        resetHideTimer(); // 有界面后才开始自动隐藏计时
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        // false sets FLAG_FULLSCREEN on the host window again as the controller goes away.
        setFullScreen(false);
        // Pairs with addListener in onActivityCreated so the manager no longer calls back into a
        // destroyed fragment.
        CollectionManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the play and pause buttons with the player; any state other than PLAYING or
        // PAUSE leaves them as they are.
        PlayerState stats = PlayerFacade.getInstance().getStats();
        if (PlayerState.PLAYING == (stats)) {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else if (PlayerState.PAUSE == (stats)) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // GestureController gets the event first; only when it does not consume it can a finger
        // lift toggle the controls, and only in local mode.
        if (!GestureController.getInstance(activity).handleTouch(event)) {
            if (!getPushManager().isRemoteEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
                toggleControls();
            }
        } else {
            showControls();
            // Mirrors the system volume onto the bar after a gesture, e.g. system volume 7 of 15
            // with a bar max of 150 gives 7 * 150 / 15 = 70.
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * volumeSeekBar.getMax() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            if (getPushManager().isRemoteEnabled()) {
                // In remote mode the bar's new value is also sent to the remote device.
                applySeekProgress(null);
            }
        }
        // Always returns true, so every touch is consumed here.
        return true;
    }

    @Override
    public void onClick(View view) {

        final int id = view.getId();
        // The timer is re-armed before the lock check, so even ignored clicks while locked keep
        // the controls up.
        resetHideTimer();
        if (locked) {
            return;
        }
        if (id == ViewIds.pc_play_btn) {
            showPlayingState(true);
        } else if (id == ViewIds.pc_pause_btn) {
            // A pause tap is ignored while the local player is buffering or, in remote mode, while
            // the loading view is showing.
            if (!getPushManager().isRemoteEnabled() && PlayerManager.getInstance().isBuffering()) {
                return;
            }
            if (getPushManager().isRemoteEnabled() && loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            showPausedState(true);
        } else if (id == ViewIds.pc_title_back_btn) {
            exitActivity();
        } else if (id == ViewIds.pc_title_favorite_btn) {
            if (ConfigCache.hasUserId()) {
                toggleFavorite();
            } else {
                // pendingAction records which action to run after login: 1 for favorite here, 2
                // for the controls lock.
                pendingAction = 1;
                showLoginDialog();
            }
        } else if (id == ViewIds.pc_push_back_btn) {
            resetPushState();
            // Returning from push re-enables the volume bar and gestures through showControls.
            pushAllowed = true;
        } else if (id == ViewIds.pc_mid_menu_des_btn) {
            toggleMidMenu();
        } else if (id == ViewIds.pc_mid_menu_linkvod_btn) {
            toggleLinkVodList();
        } else if (id == ViewIds.pc_mid_menu_lock_btn) {
            lockPlayer();
        } else if (id == ViewIds.pc_mid_menu_controls_lock_btn || id == ViewIds.pc_mid_menu_controls_btn) {
            onControlsLockClick();
        } else if (id == ViewIds.pc_mid_menu_push_btn) {
            onPushAction();
            // After a push the volume bar and gestures are turned off by showControls until the
            // user returns.
            pushAllowed = false;
        } else if (id == ViewIds.pc_vol_btn) {
            toggleVolumeBar();
        } else if (id == ViewIds.play_subtitle_btn) {
            toggleSubtitles();
        } else if(id == ViewIds.player_controller_guide) {
            // Only reachable when guideView was bound in onCreateView.
            guideView.setVisibility(View.GONE);
        } else if(id == ViewIds.player_share) {
            ((PlayerActivity) activity).showAdFragment();
        } else if(id == ViewIds.pc_speed_test_btn) {
            ((PlayerActivity) activity).showInfoFragment();
        }
    }

    @Override
    public void onProgress(int progress, boolean change) {
        resetHideTimer();
        // Marks that the user moved the volume bar; nothing else in this class reads the flag.
        userSeeked = true;
    }

    @Override
    public void onBoolean(boolean favorite) {
        // 有收藏功能的版本才需要显示收藏状态
        if (AppConfig.favoriteOnoff) {
            favoriteLoading.setVisibility(View.GONE);
            if (!favoriteButton.isShown()) {
                favoriteButton.setVisibility(View.VISIBLE);
            }
            // The Boolean tag is what toggleFavorite reads to decide between removing and adding.
            favoriteButton.setTag(favorite);
            if (favorite) {
                favoriteButton.setBackgroundResource(DrawableResources.play_fav_btn_selector);
            } else {
                favoriteButton.setBackgroundResource(DrawableResources.play_nofav_btn_selector);
            }
        }
    }

    public void onProgressChanged(final int currentProgress, final int maxProgress, final int status) {
        if (getPushManager().isRemoteEnabled()) {
            // 更新进度
            playPosition = Math.abs(maxProgress - currentProgress);
            onThreeInts(status, currentProgress, maxProgress);
        }
    }

    @Override
    public void onThreeInts(int state, int playPosition, int bufferWidth) {
        // 根据播放状态显示回看、时移或暂停的文字
        String url = playerManager.getPlayUrl();
        String text = "";
        // The label comes only from comparing the play URL to fixed strings; any other URL clears
        // it.
        if ("Playback".equals(url)) {
            //回看
            text = activity.getString(StringResources.frag_play_back);
        } else if ("TimeShift".equals(url)) {
            text = activity.getString(StringResources.frag_time_shift);
        } else if ("Pause".equals(url)) {
            //暂停
            text = activity.getString(StringResources.frag_pause);
        }
        stateText.setText(text);
    }

    public void onVolumeChanged(int progress) {
        // Ignored while applySeekProgress has the seeking flag up, so echoes of a local change do
        // not move the bar.
        if (getPushManager().isRemoteEnabled() && !seeking) {
            showControls();
            // Scales the remote 0–100 value to the bar range, e.g. maxVolume 150 and progress 40
            // give 60.
            final int volume = maxVolume * progress / 100;
            applySystemVolume(volume);
        }
    }

    public void onConnectionLost() {
        if (getPushManager().isRemoteEnabled()) {
            // Both connection-loss callbacks show the same dialog, which also turns remote mode
            // off.
            showPushDisconnectDialog();
        }
    }

    public void onPushDisconnected() {
        if (getPushManager().isRemoteEnabled()) {
            showPushDisconnectDialog();
        }
    }

    public void onPlayReady() {
    }

    public void onPlayPaused() {
        if (getPushManager().isRemoteEnabled()) {
            // push is false so the state change coming from the remote device is not sent back to
            // it.
            showPlayingState(false);
        }
    }

    public void onPaused() {
        if (getPushManager().isRemoteEnabled()) {
            showPausedState(false);
        }
    }

    public void onBufferStart() {
        if (getPushManager().isRemoteEnabled()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void onStopped() {
    }

    public void onBufferEnd() {
        if (getPushManager().isRemoteEnabled()) {
            // When buffering ends the controls switch to the playing state and the loading view is
            // hidden.
            showPlayingState(false);
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public void setFullScreen(boolean fullScreen) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // true clears FLAG_FULLSCREEN so the status bar can show with the controls; false sets it
        // again.
        if (fullScreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
        }
    }

    protected void refreshInfo() {
        if (currentProgram != null) {
            // Live and schedule types build the EPG list; every other type fills the description
            // texts.
            switch (currentProgram.getType()) {
                case VIRTUAL_LIVE:
                case LIVE:
                case SCHEDULE:
                    setupScheduleList();
                    break;
                default:
                    midDesText.setText(currentProgram.getImageUrl());
                    midTitleText.setText(currentProgram.getName());
                    break;
            }
        }
    }

    /**
     * 推送控制管理
     */
    protected RemoteController getPushManager() {
        // Every remote-mode check in this class goes through this singleton.
        return RemoteController.getInstance();
    }

    public void scheduleHideAfterDelay() {
        // Each call posts a new runnable 6000 ms later; earlier ones are not removed.
        handler.postDelayed(new HideMessageRunnable(this), 6000);
    }

    public void volumeUp() {
        // Ignored when the push-back button is showing, with no direct connection and an empty
        // device list.
        if (pushBackButton.getVisibility() == View.VISIBLE && !getPushManager().isConnected() && getPushManager().getRemoteList().size() <= 0) {
            return;
        }
        showControls();
        // Moves one system step, e.g. bar max 150 over 15 system steps gives +10; the value is
        // applied locally and then sent to the remote device if remote mode is on.
        final int newVolume = volumeSeekBar.getProgress() + volumeSeekBar.getMax() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        applySystemVolume(newVolume);
        applySeekProgress(newVolume);
    }

    public void volumeDown() {
        if (pushBackButton.getVisibility() == View.VISIBLE && !getPushManager().isConnected() && getPushManager().getRemoteList().size() <= 0) {
            return;
        }
        showControls();
        // Same step as volumeUp, subtracted.
        final int newVolume = volumeSeekBar.getProgress() - volumeSeekBar.getMax() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        applySystemVolume(newVolume);
        applySeekProgress(newVolume);
    }

    protected void hideAllViews() {
        // Hides every middle panel; each toggle below calls this first so at most one panel is
        // visible.
        midMenuLayout.setVisibility(View.GONE);
        linkVodGrid.setVisibility(View.GONE);
        midDesLayout.setVisibility(View.GONE);
        volumeSeekBar.setVisibility(View.GONE);//垂直放置的音量SeekBar
        subtitleListView.setVisibility(View.GONE);
        scheduleListView.setVisibility(View.GONE);
    }

    protected void toggleControls() {
        if (locked) {
            return;
        }
        // Middle panels close on every toggle, whether the controls are being shown or hidden.
        hideAllViews();
        if (isControllerVisible()) {
            if (activity != null) {
                setFullScreen(false);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            // Hiding runs the out-animations; the listener on topOutAnim from initAnimations
            // handles what follows.
            titleLayout.startAnimation(topOutAnim);
            controllerLayout.startAnimation(bottomOutAnim);
        } else {
            // Showing re-arms the timer and sets the layouts visible before the in-animations
            // start.
            resetHideTimer();
            titleLayout.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
            titleLayout.startAnimation(topInAnim);
            controllerLayout.startAnimation(bottomInAnim);
            if (activity != null) {
                setFullScreen(true);
            }
        }
    }

    public boolean isControllerVisible() {
        // Only the title layout is checked; the bottom layout is assumed to move with it.
        return titleLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    protected void toggleLinkVodList() {
        if (linkVodGrid.getVisibility() != View.VISIBLE) {
            // Other panels are closed only when opening the grid, so a second tap closes it.
            hideAllViews();
        }
        if (linkVodGrid.getVisibility() == View.VISIBLE) {
            linkVodGrid.setVisibility(View.GONE);
        } else {
            linkVodGrid.setVisibility(View.VISIBLE);
        }
    }

    protected void toggleMidMenu() {
        hideAllViews();
        // Live and schedule types use the schedule list; all other types use the description
        // panel.
        switch (currentProgram.getType()) {
            case VIRTUAL_LIVE:
            case LIVE:
            case SCHEDULE:
                midDesLayout.setVisibility(View.GONE);
                if (scheduleListView.getVisibility() == View.VISIBLE) {
                    scheduleListView.setVisibility(View.GONE);
                } else {
                    scheduleListView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (midDesLayout.getVisibility() == View.VISIBLE) {
                    midDesLayout.setVisibility(View.GONE);
                } else {
                    midDesLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    protected void toggleFavorite() {
        if (AppConfig.favoriteOnoff) {
            Folder favoriteFolder;
            final VideoCategory programType = currentProgram.getType();
            // SCHEDULE and LINK_VOD_CHILD items are favorited through their parent folder.
            if (programType != VideoCategory.SCHEDULE && programType != VideoCategory.LINK_VOD_CHILD) {
                favoriteFolder = currentProgram;
            } else {
                favoriteFolder = currentProgram.getParent();
            }

            final Boolean isFavorite = (Boolean) favoriteButton.getTag();
            // The spinner replaces the button until onBoolean delivers the new state.
            favoriteButton.setVisibility(View.GONE);
            favoriteLoading.setVisibility(View.VISIBLE);
            if (isFavorite) {
                CollectionManager.getInstance().removeFavorite(favoriteFolder);
            } else {
                CollectionManager.getInstance().addFavorite(favoriteFolder);
            }
        }
    }

    final void tryUnlockParental() {
        // With public parental control off, only a hint is shown.
        if (!ParentalStore.getInstance(activity).isPublicParentalEnabled()) {
            Toast.makeText(activity, activity.getString(StringResources.use_parental_tip), Toast.LENGTH_LONG).show();
            return;
        }
        MediaItem channel = currentProgram;
        // 区分直播预约和回看的情况
        if (currentProgram.getType() == VideoCategory.LINK_VOD_CHILD || currentProgram.getType() == VideoCategory.SCHEDULE) {
            channel = currentProgram.getParent();
        }
        if (ParentalStore.getInstance(activity).isRestricted((Folder) channel)) {
            // A restricted channel is unlocked at once and the lock button state refreshed.
            ParentalStore.getInstance(activity).unlockChannel(channel.getId());
            updateParentalLockView((Folder) channel);
            Toast.makeText(activity, activity.getString(StringResources.parental_unlocked_toast), Toast.LENGTH_LONG).show();
        } else {
            // 弹出解锁对话框
            dialog = DialogFactory.createPasswordDialog(activity, new PasswordDialogListener(this));
            dialog.setContentText(activity.getString(StringResources.parental_lock_tips));
            dialog.show();
        }
    }

    private void showDeviceListDialog() {
        DialogFactory.showStbListDialog(activity, new StbConnectCallback(this));
    }

    final void showLoginDialog() {
        DialogFactory.createLoginDialog(activity, new PlayerControlListener(this), false).show();
    }

    private void initVolume() {
        volumeSeekBar.setProgressDrawable(getResources().getDrawable(DrawableResources.vol_progress_bg));
        volumeSeekBar.setThumb(getResources().getDrawable(DrawableResources.vol_thumb_selector));

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The bar works at ten times the system resolution, e.g. 15 system steps give a max of
        // 150.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10;
        volumeSeekBar.setMax(maxVolume);
        // The bar starts at the current system volume, e.g. 7 of 15 gives 70.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                * volumeSeekBar.getMax() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnProgressListener(PlayerControllerFragment.this);
    }

    public void clearSubtitles() {
        if (scheduleListView != null) {
            // Stops any EPG refresh of the schedule adapter before remote mode is turned off.
            ListView subtitlesListView = (ListView) scheduleListView.findViewById(ViewIds.list_view);
            ScheduleListAdapter adapter = (ScheduleListAdapter) subtitlesListView.getAdapter();
            if (adapter != null) {
                adapter.cancelRefresh();
            }
        }
        getPushManager().setRemoteEnabled(false);
    }

    protected void releasePlayer() {
        // Turns remote mode on and stops listening to the local player's data holder.
        getPushManager().setRemoteEnabled(true);

        playerManager.getDataHolder().removeThreeIntListener(this);
        playerManager.setAutoPlay(activity, null, true);
        // The cover hides the local video area while playback runs remotely.
        coverView.setVisibility(View.VISIBLE);
    }

    protected void startPlayback() {
        // Reverses releasePlayer: remote mode off, listener re-added, local play started.
        getPushManager().setRemoteEnabled(false);
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
        playerManager.getDataHolder().addThreeIntListener(this);
        Bundle extras = new Bundle();
        // playPosition comes from onProgressChanged, so local play resumes where the remote
        // playback was.
        extras.putInt("PLAY_POSITION", playPosition);
        // A selected program is played in preference to its channel.
        if (currentPlayback != null) {
            playerManager.playItem(activity, extras, currentPlayback, PlaySource.SMARTPLAY);
        } else {
            playerManager.playItem(activity, extras, currentProgram, PlaySource.SMARTPLAY);
        }
        coverView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    final void showPushedState() {
        // Entered after a direct push succeeds; it releases the local player and swaps to the
        // push-back button.
        releasePlayer();
        linkVodButton.setVisibility(View.GONE);
        pushBackButton.setVisibility(View.VISIBLE);
        pushButton.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        descButton.setEnabled(false);
        speedTestButton.setEnabled(false);
    }

    private void exitActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    private void resetPushState() {
        linkVodButton.setVisibility(View.VISIBLE);
        pushBackButton.setVisibility(View.GONE);
        pushButton.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.VISIBLE);
        descButton.setEnabled(true);
        speedTestButton.setEnabled(true);
        ((View) endTimeText.getParent()).setVisibility(View.VISIBLE);
        ((View) playButton.getParent()).setVisibility(View.VISIBLE);
        // 刷新底部按钮
        ((View) linkVodButton.getParent()).setVisibility(View.VISIBLE);
        volumeSeekBar.setVisibility(View.VISIBLE);
        // 结束推送
        if (getPushManager().isConnected() || getPushManager().getRemoteList().size() > 0) {
            getPushManager().stop();
        } else {
            RemoteControlManager.getInstance().sendCommand(getPushManager().buildStopMap(), null);
        }
        // Local playback restarts last, after remote play is stopped.
        startPlayback();
    }

    private void showPushDisconnectDialog() {
        getPushManager().setRemoteEnabled(false);
        dialog = DialogFactory.createRemoteDisconnectDialog(activity, new ExitDialogListener(this));
        dialog.setTitleText(activity.getString(StringResources.push_disconnect_title));
        dialog.setContentText(activity.getString(StringResources.push_disconnect_content));
        dialog.setOkText(activity.getString(StringResources.push_disconnect_ok));
        dialog.setCancelText(activity.getString(StringResources.push_disconnect_cancel));
        // Not cancelable, so the user must answer through ExitDialogListener.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void lockPlayer() {
        // Assumes the host activity is a PlayerActivity.
        PlayerActivity activity = (PlayerActivity) this.activity;
        if (activity != null) {
            activity.showPanelFragment();
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // Sets FLAG_FULLSCREEN again while the panel is shown.
            setFullScreen(false);
        }
    }

    private void onControlsLockClick() {
        if (!ConfigCache.hasUserId()) {
            pendingAction = 2;
            showLoginDialog();
        } else {
            tryUnlockParental();
        }
    }

    private void onPushAction() {
        Log.d("itvapp", "推送-action_push");
        hideAllViews();
        // Connected: push now; no devices known: push through RemoteControlManager; otherwise ask
        // the user to pick a device.
        if (getPushManager().isConnected()) {
            Log.d("itvapp", "推送-action_push-push()");
            sendPushAction();
        } else if (getPushManager().getRemoteList().size() <= 0) {
            Log.d("itvapp", "推送-action_push-没有机顶盒-走mqtt");
            sendPushAction();
        } else {
            Log.d("itvapp", "推送-action_push-弹出列表框");
            showDeviceListDialog();
        }
    }

    final void sendPushAction() {
        String playbackId = "";
        String playbackStartTime = null;
        String playbackPosition;
        // For live channels a position is sent only for a blocked playback or with time shift on;
        // otherwise "0".
        if (currentProgram.getType().id == VideoCategory.LIVE.id) {
            if (currentPlayback != null && currentPlayback.isBlocked()) {
                // The position is the absolute difference of the two values, e.g. 1800 and 600
                // give "1200".
                playbackPosition = String.valueOf(Math.abs(playerManager.getBitrate() - playerManager.getStatus()));
            } else if (timeShiftEnabled) {
                playbackPosition = String.valueOf(Math.abs(playerManager.getBitrate() - playerManager.getStatus()));
            } else {
                playbackPosition = "0";
            }
        } else {
            playbackPosition = String.valueOf(Math.abs(playerManager.getBitrate() - playerManager.getStatus()));
        }
        String id = currentProgram.getId();
        if (currentPlayback != null) {
            playbackId = currentPlayback.getId();
            // The start time is formatted with the underscore date format for the remote side.
            playbackStartTime = DateFormats.dateUnderscore().format(currentPlayback.getStartTime());
        }
        if (currentProgram.getType() == VideoCategory.LINK_VOD) {
            // For LINK_VOD the id of the played item is sent instead of the folder id.
            id = playerManager.getPlayItem().getId();
        }
        if (playerManager.getPlayItem().getType() == VideoCategory.LINK_VOD_CHILD) {
            loadRelatedVod((Folder) playerManager.getPlayItem());
        }
        // The direct route sends play and switches to the pushed state; the other route sends a
        // command and leaves the result to NoStbCallback.
        if (getPushManager().isConnected() || getPushManager().getRemoteList().size() > 0) {
            getPushManager().sendPlay(id, playbackId, playbackStartTime, playbackPosition);
            showPushedState();
        } else {
            RemoteControlManager.getInstance().sendCommand(getPushManager().buildPlayMap(id, playbackId, playbackStartTime, playbackPosition), new NoStbCallback(this));
        }
    }

    /**
     * 加载控制栏的进出动画
     */
    private void initAnimations() {
        bottomInAnim = AnimationUtils.loadAnimation(activity, AnimRes.bottom_in);
        bottomOutAnim = AnimationUtils.loadAnimation(activity, AnimRes.bottom_out);
        topInAnim = AnimationUtils.loadAnimation(activity, AnimRes.top_in);
        topOutAnim = AnimationUtils.loadAnimation(activity, AnimRes.top_out);
        // Only the top animations carry listeners; the bottom ones run alongside them.
        topInAnim.setAnimationListener(new ShowControlsListener(this));
        topOutAnim.setAnimationListener(new HideControlsListener(this));
    }

    void applySystemVolume(Integer progress) {
        // null means use the bar's current value.
        final int curVolume = progress != null ? progress : volumeSeekBar.getProgress();
        Log.v("itvapp.ceshi", "执行设置系统的音量");
        audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                curVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / volumeSeekBar.getMax(),
                AudioManager.FLAG_SHOW_UI);
        // Snaps the bar back to the value the system accepted, e.g. 7 of 15 gives 70.
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * volumeSeekBar.getMax() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Silent ringer mode is switched to normal after a volume change.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {//0 ：静音
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    private void toggleVolumeBar() {
        if (volumeSeekBar.getVisibility() == View.VISIBLE) {
            // Both branches hide all panels; only the else branch shows the bar again.
            hideAllViews();
        } else {
            hideAllViews();
            volumeSeekBar.setVisibility(View.VISIBLE);
        }
    }

    private void toggleSubtitles() {
        hideAllViews();
        subtitleListView.setVisibility(View.VISIBLE);
    }

    void resetHideTimer() {
        // Removes any pending 1001 before re-posting it 10000 ms later; in remote mode it is only
        // removed.
        handler.removeMessages(1001);
        if (!getPushManager().isRemoteEnabled()) {
            handler.sendEmptyMessageDelayed(1001, 10000);
        }
    }

    /**
     * 弹出播放器的窗口
     */
    private void showControls() {
        if (activity != null) {
            // true clears FLAG_FULLSCREEN so the status bar shows with the controls.
            setFullScreen(true);
        }
        if (titleLayout.getVisibility() != View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
            titleLayout.startAnimation(topInAnim);
            controllerLayout.startAnimation(bottomInAnim);
        }
        // Message 1003 is re-armed to fire 10000 ms after the latest call.
        handler.removeMessages(1003);
        handler.sendEmptyMessageDelayed(1003, 10000);
        if (volumeSeekBar.getVisibility() != View.VISIBLE) {
            hideAllViews();
            // pushAllowed decides whether the volume bar and gestures are usable; it is false
            // after a push.
            if (pushAllowed) {
                volumeSeekBar.setVisibility(View.VISIBLE);
            } else {
                volumeSeekBar.setVisibility(View.GONE);
            }
            GestureController.getInstance(activity).setEnabled(pushAllowed);
            volumeSeekBar.setEnabled(pushAllowed);
            volumeSeekBar.setFocusable(pushAllowed);
            volumeSeekBar.setFocusableInTouchMode(pushAllowed);
        }
    }

    void applySeekProgress(Integer progress) {
        if (progress == null) {
            // null means use the bar's current value.
            progress = volumeSeekBar.getProgress();
        }
        if (getPushManager().isRemoteEnabled()) {
            // 标记正在调节远程音量，稍后再清除
            seeking = true;
            handler.sendEmptyMessageDelayed(1002, 800);
            // Converts the bar to a 0–100 percentage, e.g. 70 * 100 / 150 = 46 with integer
            // division.
            final int volume = progress * 100 / maxVolume;
            getPushManager().setVolume(volume);
        }
    }

    private void bindProgramInfo(Folder folder) {
        programHolder.titleText.setText(folder.getName());
        // The icon is loaded with Glide only when the folder has a URL.
        if (!StringUtils.isEmpty(folder.getUrl())) {
            Glide.with(activity).load(folder.getUrl()).into(programHolder.iconView);
        }
    }

    /**
     * 播放和暂停状态
     */
    protected void showPlayingState(boolean push) {
        // Acts only when the state actually changes, so repeated calls send nothing more; push
        // false keeps remote echoes from being sent back.
        if (pauseButton.getVisibility() != View.VISIBLE) {
            hideAllViews();
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            if (getPushManager().isRemoteEnabled() && push) {
                getPushManager().resume();
            }
        }
    }

    protected void showPausedState(boolean push) {
        // Mirror of showPlayingState for the paused state.
        if (playButton.getVisibility() != View.VISIBLE) {
            hideAllViews();
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            if (getPushManager().isRemoteEnabled() && push) {
                getPushManager().pause();
            }
        }
    }

    /**
     * 分类型显示，用于底部的列表的显示
     */
    private void setupScheduleList() {
        ItvPlayerLoadingView loadingView = scheduleListView.findViewById(ViewIds.loading);
        View retryView = scheduleListView.findViewById(ViewIds.retry);
        View noDataView = scheduleListView.findViewById(ViewIds.no_data);
        ListView listView = (ListView) scheduleListView.findViewById(ViewIds.list_view);
        // Any old adapter stops refreshing before it is replaced.
        if (listView.getAdapter() != null) {
            ((ScheduleListAdapter) listView.getAdapter()).cancelRefresh();
        }
        ScheduleListAdapter listAdapter = new ScheduleListAdapter(activity, loadingView, listView, retryView, noDataView);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new PlayerScrollListener(this));
        // The EPG query is anchored at serverDate set in onActivityCreated and fills the new
        // adapter.
        PlayUrlCache.queryEpg(currentProgram, serverDate, listAdapter);
        // The tag gives ItemClickListener the adapter to retry with.
        retryView.setTag(listAdapter);
        retryView.setOnClickListener(new ItemClickListener(this));
    }

    protected void loadRelatedVod(Folder folder) {
        // The result goes to VodInfoCallback, which holds this fragment.
        InfoCache.loadInfoByItem(folder, new VodInfoCallback(this));
    }

    /**
     * 将秒数格式化为时间字符串
     *
     * @param receivedInt 秒数
     * @return 格式化后的时间
     */
    String formatTime(int receivedInt) {
        String result = "";
        // From one hour up the result has hours, e.g. 3725 gives "01:02:05"; below it 125 gives
        // "02:05".
        if (receivedInt >= 3600) {
            int second = receivedInt;
            int Time1 = second / 60;
            int Time2 = Time1 / 60;
            int Second1 = Time1 % 60;
            int Second2 = second % 60;
            result = String.format(Locale.ENGLISH, "%02d:%02d:%02d", Time2, Second1, Second2);
        } else {
            int second = receivedInt;
            int Time1 = second / 60;
            int Second2 = second % 60;
            result = String.format(Locale.ENGLISH, "%02d:%02d", Time1, Second2);
        }
        return result;
    }

    void updateParentalLockView(Folder folder) {
        // Restricted folders show the unlock button; others show the controls button.
        if (ParentalStore.getInstance(activity).isRestricted(folder)) {
            controlsLockButton.setVisibility(View.VISIBLE);
            controlsButton.setVisibility(View.GONE);
        } else {
            controlsLockButton.setVisibility(View.GONE);
            controlsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据播放的类型来划分播放
     *
     * @param controlsVisible 是否可视
     * @return 返回Fragment
     */
    public static PlayerControllerFragment create(boolean controlsVisible) {
        PlayerControllerFragment result;
        MediaItem mediaItem = PlayerFacade.getInstance().getPlayItem();
        // A missing item or type gives null, so the caller must check the result.
        if (mediaItem == null || mediaItem.getType() == null) {
            result = null;
        } else {
            // LIVE and VIRTUAL_LIVE get the live fragment, SCHEDULE the time-shift one, every
            // other type the VOD one.
            switch (mediaItem.getType()) {
                case LIVE:
                case VIRTUAL_LIVE:
                    result = new LivePlayerFragment();
                    break;
                case SCHEDULE:
                    result = new TimeShiftPlayerFragment();
                    break;
                default:
                    result = new VodPlayerFragment();
                    break;
            }
            // Set before the fragment is attached, so onCreateView sees it.
            result.showControlsOnStart = controlsVisible;
        }
        return result;
    }

    /**
     * 初始化时的状态
     */
    private boolean showControlsOnStart = false;
    /**
     * 登录成功后待执行的操作
     */
    int pendingAction = 0;
    /**
     * 是否锁定
     */
    boolean locked = false;
    /**
     * Set by onProgress and not read elsewhere in this class.
     */
    boolean userSeeked = false;
    boolean isSeeking = false;
    boolean isAnimating = false;
    private MessageDialog dialog = null;
    private RelativeLayout mainLayout = null;
    /**
     * 100 until initVolume replaces it with ten times the system maximum.
     */
    private int maxVolume = 100;
    protected boolean timeShiftEnabled = false;
    /**
     * Remote position in the units of onProgressChanged, handed to the player as PLAY_POSITION.
     */
    protected int playPosition = 0;
    /**
     * 是否正在调节远程音量
     */
    boolean seeking = false;
    /**
     * 播放按钮
     */
    protected View playButton;
    /**
     * 暂停播放
     */
    protected View pauseButton;
    protected View lockButton;
    private TextView stateText;
    /**
     * 当前播放的栏目
     */
    protected Folder currentProgram = null;
    protected Program currentPlayback = null;
    protected Activity activity = null;
    protected TextView titleText;
    protected TextView midDesText;
    protected TextView midTitleText;
    protected View titleLayout;
    protected View controllerLayout;
    protected View midMenuLayout;
    protected View linkVodButton;
    protected View pushButton;
    protected View pushBackButton;
    protected View guideView;// 显示手势引导
    protected View shareButton;//分享按钮
    protected View speedTestButton;
    protected TextView startTimeText;
    protected TextView endTimeText;
    protected TextView subtitleText;
    protected TextView subtitleButton;
    protected ImageView favoriteButton;
    protected ProgressBar favoriteLoading;
    VerticalSeekBar volumeSeekBar;
    protected SeekBar vodSeekBar;
    protected View midDesLayout;
    private View controlsButton;
    private View controlsLockButton;
    protected View descButton;
    protected View lockGroup;
    private ItvPlayerLoadingView loadingView;
    /**
     * 直播跟点播底部的列表的显示
     */
    protected View scheduleListView;
    protected ScheduleSeekBar scheduleSeekBar;
    protected LiveSeekBar liveSeekBar;
    /**
     * Receives the delayed messages 1001, 1002 and 1003 posted in this class.
     */
    protected Handler handler = new PlayerMessageHandler(this);
    ProgramViewHolder programHolder;
    /**
     * 音量的控制
     */
    private AudioManager audioManager;
    protected GridView linkVodGrid;
    /**
     * 手势监听的控制器
     */
    private View.OnTouchListener seekBarTouchListener = new PlayerTouchListener(this);
    /**
     * 服务器的时间
     */
    Date serverDate;
    protected ListView subtitleListView;
    /**
     * 推送是否允许操作
     */
    private boolean pushAllowed = true;
    /**
     * 封面界面
     */
    private View coverView;
    private Animation bottomInAnim;
    private Animation topInAnim;
    private Animation bottomOutAnim;
    private Animation topOutAnim;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public PlayerControllerFragment() {
    }
}
