/*
 * Runs full-screen video playback. preparePlay works out which item to play, from the intent or
 * from the saved item. startVideo checks the network and any parental restriction, then hands the
 * item to the shared PlayerFacade, which draws on the surface bound in onCreate. The activity
 * registers itself with the facade's listener dispatcher for buffering, item, video and error
 * callbacks, and onInfo turns error codes into dialogs, retries, re-login or exit. One fragment
 * slot, tagged CONTAINER, holds the controller, lock, share or speed-test overlay, and key events
 * are routed to whichever of these is shown. Unless remote control is enabled, onPause stops
 * playback and remembers the item, and onResume restarts it with a continue prompt.
 */
package cn.drarito.mobile.tv.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;
import cn.drarito.mobile.tv.activity.playcontinue.ContinuePlayCallback;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.GestureController;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.playback.LockFragment;
import cn.drarito.mobile.tv.playback.PlayerControllerFragment;
import cn.drarito.mobile.tv.playback.ShareFragment;
import cn.drarito.mobile.tv.playback.SpeedTestFragment;
import cn.drarito.mobile.tv.player.BasePlayer;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.mobile.tv.widget.PasswordDialog;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.c.c.a.a.model.PlayStatus;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.api.request.GlobalCodeStore;
import cn.drarito.api.request2.LoginRequest;
import cn.drarito.player.error.PlayerException;
import cn.drarito.player.listener.InfoListener;
import cn.drarito.player.listener.IntListener;
import cn.drarito.player.listener.ListenerDispatcher;
import cn.drarito.player.listener.VideoEventListener;
import cn.drarito.player.listener.VideoListener;
import cn.drarito.player.manager.PlaySource;
import cn.drarito.player.manager.PlayerFacade;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.player.types.PlayerState;
import cn.drarito.player.types.StreamType;
import cn.drarito.player.types.VideoCategory;
import cn.drarito.device.status.NetworkUtils;
import cn.drarito.util.StringUtils;

import java.text.DecimalFormat;

/**
 * Implements all four listener interfaces itself, so registerListeners and unregisterListeners
 * pass this same object for each of them to one dispatcher.
 */
public class PlayerActivity extends BaseActivity implements IntListener, VideoListener, InfoListener, VideoEventListener {
    private PlayerControllerFragment controlFragment;
    /**
     * Error dialog built lazily in the default branch of onInfo and reused for every later error;
     * onIntChanged dismisses it once playback has run steadily.
     */
    MessageDialog dialog3;
    private TextView statsView;
    /**
     * Local address for the stats overlay, looked up only while it is still empty.
     */
    private String localIp;
    private PlayerFacade playerManager = PlayerFacade.getInstance();
    private SurfaceView surfaceView = null;
    private View loadingView = null;
    /**
     * When set and the resumed item's type group is 1, onResume opens the lock panel after
     * restarting playback.
     */
    private boolean autoNext = false;
    /**
     * Connectivity receiver that exists only between onResume and onPause; it is nulled on
     * unregister so onPause unregisters it at most once.
     */
    private NetworkChangeReceiver networkReceiver = null;
    /**
     * Set by preparePlay only while null, from the intent's continueTag extra or NOCONTINUE, and
     * then reused by later calls.
     */
    ContinueMode continueMode;
    MediaItem currentVideo = null;
    /**
     * Counts onIntChanged ticks in PLAYING state with leftTime of 100 or more; it goes back to
     * zero whenever leftTime drops below 100.
     */
    private int bufferCount = 0;
    /**
     * When false, checkParentalControl skips the restriction lookup and returns false, so
     * startVideo plays; onNewIntent sets it back to true.
     */
    boolean allowPlay = true;
    /**
     * Buffering overlay logic in onIntChanged runs only while this is true; onNewIntent and the
     * 656 and 400412 error paths clear it.
     */
    boolean bufferShown = false;
    /**
     * Lets startVideo past its mobile-only guard; the guarded call that sets it plays nothing
     * itself.
     */
    boolean networkReady = false;
    /**
     * Item saved by onPause for onResume to restart; finish and onNewIntent drop it.
     */
    MediaItem pendingVideo = null;
    String terminalId = null;
    String nodeId = null;
    /**
     * Main-thread handler carrying the two periodic tasks below; finish removes both from it.
     */
    Handler handler = new Handler();
    private Runnable statsUpdater = new PlayerTickTask(this);
    private Runnable progressChecker = new PlayerPollTask(this);
    /**
     * Created once on first use and reused; stopPlayback releases it whenever it is held.
     */
    private WifiManager.MulticastLock multicastLock;

    /**
     * Every overlay is installed with replace under the same CONTAINER tag, so player_container
     * holds at most one of them, and removeContainerFragment and dispatchKeyEvent find it by that
     * tag.
     */
    private void showFragment(Fragment f) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(ViewIds.player_container, f, "CONTAINER");
        ft.commit();
    }

    /**
     * Stops playback by passing isReleasePlay=true through setAutoPlay, then hides the surface and
     * releases any held multicast lock.
     */
    void stopPlayback(Context context) {
        Bundle extras = new Bundle();
        extras.putBoolean("isReleasePlay", true);
        playerManager.setAutoPlay(context, extras, true);
        surfaceView.setVisibility(View.GONE);
        releaseMulticastLock();
    }

    /**
     * With no intent it replays currentVideo, or the parent of a SCHEDULE item. With an intent it
     * takes the PARM_VEDIO extra, falls back to currentVideo only when the extra is missing, and
     * otherwise makes the extra the new currentVideo. A null result is reported through onInfo as
     * error 651.
     */
    void preparePlay(Intent intent) {
        Log.i("PlayerActivity", "preparePlay");
        MediaItem video = null;
        if (null == intent) {
            if (currentVideo.getType() == VideoCategory.SCHEDULE) {
                video = currentVideo.getParent();
            } else {
                video = currentVideo;
            }
        } else {
            video = (MediaItem) intent.getSerializableExtra("PARM_VEDIO");
            // If both are null, currentVideo is set to null and the 651 path below is taken.
            if (currentVideo != null && video == null) {
                video = currentVideo;
            } else {
                currentVideo = video;
            }
        }
        if (video == null) {
            onInfo(new PlayerException(651, 651));
        } else {
            // Only the first call decides the mode; while a mode is set, a later intent's
            // continueTag is ignored.
            if (continueMode == null) {
                if (intent != null) {
                    continueMode = (ContinueMode) intent.getSerializableExtra("continueTag");
                } else {
                    continueMode = ContinueMode.NOCONTINUE;
                }
            }
            startVideo(video, continueMode);
        }
    }

    /**
     * Three gates come before playback. Multi-channel items are rejected with detail 200651; then
     * the network guard; then the parental check. Network trace: on mobile data only with
     * networkReady false, the outer test fails, networkReady becomes true and nothing plays, so
     * the caller must call again. With no connection at all, the outer test passes on
     * !isMobileConnected and the inner test reports 651. On wifi both tests pass.
     */
    final void startVideo(MediaItem video, ContinueMode continueMode) {
        Log.i("PlayerActivity", "startVedio-" + video.toString());
        if (video.getChannel() == StreamType.TYPE_MULTI) {
            onInfo(new PlayerException(651, 200651));
            return;
        }
        // Records the item as the gesture controller's current channel before any later gate can
        // stop it.
        GestureController.getInstance(this).setCurrentChannel(video);
        if (networkReady || NetworkUtils.isWifiConnected(this) || !NetworkUtils.isMobileConnected(this)) {
            if (NetworkUtils.isWifiConnected(this) || NetworkUtils.isMobileConnected(this)) {
                // A true result means the password dialog is already showing and playback waits on
                // ParentalCheckListener.
                if (!checkParentalControl(video)) {
                    // 封装播放实体参数
                    Bundle extras = new Bundle();
                    // Only group 0 types carry a continue callback, and the finishing check keeps
                    // one from being attached while the activity is closing.
                    if (video.getType().group == 0) {
                        if (this != null && !this.isFinishing()) {
                            extras.putSerializable("PLAY_CONTINUE_CALLBACK", new ContinuePlayCallback(this, continueMode, new PlayerContinueListener(this)));
                        }
                    }
                    // setAutoPlay is called here without isReleasePlay, in contrast to
                    // stopPlayback.
                    playerManager.setAutoPlay(this, extras, true);
                    surfaceView.setVisibility(View.VISIBLE);
                    if (video.getChannel() == StreamType.TYPE_MULTI) {
                        acquireMulticastLock();
                    }
                    playerManager.playItem(this, extras, video, PlaySource.NOT_EXPLICITLY);
                    // Posts PlayerResumeTask after NOTIPSBUFFER seconds from config, default 2,
                    // which gives 2 * 1000 = 2000 ms. It goes on a fresh Handler, so finish does
                    // not remove it.
                    new Handler().postDelayed(new PlayerResumeTask(this), ConfigCache.getIntValue("cn.drarito.api.config.parm.NOTIPSBUFFER", 2) * 1000);
                    // The old overlay is removed, then the controller is rebuilt with mode true.
                    removeContainerFragment();
                    showControlFragment(true);
                }
            } else {
                onInfo(new PlayerException(651, 651));
            }
        } else {
            networkReady = true;
        }
    }

    /**
     * Stops playback, shows a non-cancelable two-button dialog whose answer is handled by
     * PlayerExitListener, then clears the overlay slot.
     */
    private void showDialogWithButtons(String content, String yesBtn, String noBtn) {
        stopPlayback(this);
        MessageDialog dialog = DialogFactory.createMessageDialog(this, new PlayerExitListener(this));
        dialog.setContentText(content).setOkText(yesBtn).setCancelText(noBtn);
        dialog.setCancelable(false);
        dialog.show();
        removeContainerFragment();
    }

    /**
     * Returns true when playback must wait, having shown the password dialog. For LINK_VOD_CHILD
     * and SCHEDULE items the parent is checked if present, so such an item follows its parent's
     * restriction; other items are checked directly. The chosen item is cast to Folder for the
     * store lookup.
     */
    private boolean checkParentalControl(MediaItem video) {
        if (!allowPlay) {
            return false;
        }
        boolean needCheck = false;
        MediaItem needCheckFolder = null;
        if (video.getType() == VideoCategory.LINK_VOD_CHILD || video.getType() == VideoCategory.SCHEDULE) {
            needCheckFolder = (video.getParent() != null) ? video.getParent() : video;
        } else {
            needCheckFolder = video;
        }
        needCheck = ParentalStore.getInstance(this).isRestrictedNow((Folder)needCheckFolder);
        if (needCheck) {
            showParentalCheckDialog();
        }
        return needCheck;
    }

    /**
     * Acquires only when the lock is not already held, so repeated calls do not stack
     * acquisitions; any exception is printed and playback goes on without the lock.
     */
    private void acquireMulticastLock() {
        try {
            if (this.multicastLock == null) {
                WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
                this.multicastLock = wm.createMulticastLock("multicast.avcit");
            }
            if (this.multicastLock != null && !this.multicastLock.isHeld()) {
                this.multicastLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases only a held lock, so stopPlayback can call it every time even when none was
     * acquired.
     */
    private void releaseMulticastLock() {
        if (multicastLock != null && this.multicastLock.isHeld()) {
            this.multicastLock.release();
        }
    }

    /**
     * Back does not dismiss the dialog; the entered password is handled by ParentalCheckListener.
     */
    private void showParentalCheckDialog() {
        PasswordDialog pwdDialog = DialogFactory.createPasswordDialog(this, new ParentalCheckListener(this));
        pwdDialog.setCancelable(false);
        pwdDialog.setContentText(getString(StringResources.parental_check_tips));
        pwdDialog.show();
    }

    /**
     * Called from both onNewIntent and onResume; undone in finish, and in onPause when remote
     * control is off.
     */
    private void registerListeners() {
        ListenerDispatcher dataholder = playerManager.getDataHolder();
        dataholder.addVideoEventListener(this);
        dataholder.addIntListener(this);
        dataholder.addVideoListener(this);
        dataholder.addInfoListener(this);
    }

    private void unregisterListeners() {
        ListenerDispatcher dataholder = playerManager.getDataHolder();
        dataholder.removeVideoEventListener(this);
        dataholder.removeIntListener(this);
        dataholder.removeVideoListener(this);
        dataholder.removeInfoListener(this);
    }

    /**
     * Does nothing when the slot is empty.
     */
    private void removeContainerFragment() {
        Fragment f = getFragmentManager().findFragmentByTag("CONTAINER");
        if (f != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(f);
            ft.commit();
        }
    }

    /**
     * Takes a snapshot of the terminal and node ids, then opens a login dialog whose outcome goes
     * to ProfileCheckCallback; refreshAfterLogin takes the same snapshot after a login.
     */
    final void reloadNode() {
        terminalId = ConfigCache.getTerminalId();
        nodeId = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
        DialogFactory.createLoginDialog(this, new ProfileCheckCallback(this), true).show();
    }

    // 登录成功后记下当前登录的终端和节点
    public void refreshAfterLogin() {
        terminalId = ConfigCache.getTerminalId();
        nodeId = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
    }

    /**
     * Builds an HTML block from the player statistics and renders it with Html.fromHtml so the
     * font color tags take effect; it does nothing when no statistics are available.
     */
    final void showStatsInfo() {
        PlayStatus strInfo = PlayerManager.getInstance().getStatistics();
        if (strInfo != null) {
            String bitrate = String.valueOf(strInfo.getBitrate());
            String speed = String.valueOf(strInfo.getSpeed());
            String cdn = strInfo.getCdnName();
            String rate = strInfo.getLostRate();
            // The loss rate arrives as a string, and a percent DecimalFormat multiplies by 100, so
            // 0.0123 is shown as 1.23%.
            float lostRate = Float.parseFloat(rate);
            DecimalFormat df = new DecimalFormat("#.##%");
            StringBuffer sb = new StringBuffer();
            sb.append("Content Bitrate:");
            // Bitrate is divided by 1000 for a k label, so 2500000 is shown as 2500k; 0 is the
            // fallback passed to parseLongOr.
            sb.append(" <font color=#01b9ff>").append(StringUtils.parseLongOr(bitrate, 0L) / 1000l).append("k</font>");
            sb.append(" <br/> Speed(kbps):");
            // Speed is divided by 1024, so 2048 is shown as 2.
            sb.append(" <font color=#01b9ff>").append(StringUtils.parseLongOr(speed, 0L) / (1024)).append("</font>");
            sb.append(" <br/> Lost Percentage(%):");
            sb.append(" <font color=#01b9ff>").append(df.format(lostRate)).append("</font>");
            sb.append(" <br/> CDN:");
            sb.append(" <font color=#01b9ff>").append(cdn).append("</font>");
            if (StringUtils.isEmpty(localIp)) {
                localIp = NetworkUtils.getLocalIp();
            }
            sb.append(" <br/>IP:<font color=#ff33cc>").append(localIp).append("</font>");
            sb.append(" <br/>外网IP:<font color=#ff33cc>").append(ConfigCache.getValue("cn.drarito.api.config.parm.CLIENT_IP")).append("</font>");
            if (null != statsView) {
                statsView.setText(Html.fromHtml(sb.toString()));
            }
        }

    }

    /**
     * Drives the loading overlay from leftTime while bufferShown is set and the player is in HLS
     * mode. Below 100 the overlay shows and bufferCount restarts; otherwise the overlay hides and
     * each tick in PLAYING adds one. Example: four ticks of 100 or more while PLAYING bring
     * bufferCount to 4, which is over 3, so a showing error dialog is dismissed if wifi or mobile
     * is connected. Outside that mode the overlay is hidden.
     */
    @Override
    public void onIntChanged(int leftTime) {
        if (bufferShown && BasePlayer.hlsMode) {
            PlayerState state = PlayerFacade.getInstance().getStats();
            if (leftTime < 100) {
                bufferCount = 0;
                loadingView.setVisibility(View.VISIBLE);
            } else {
                if (state == PlayerState.PLAYING) {
                    bufferCount += 1;
                }
                loadingView.setVisibility(View.GONE);
                if (bufferCount > 3 && null != dialog3 && dialog3.isShowing() && (NetworkUtils.isWifiConnected(this) || NetworkUtils.isMobileConnected(this))) {
                    dialog3.dismiss();
                }
            }
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A Folder becomes the new currentVideo and the controller is rebuilt with mode false; any
     * other item is cast to Program, and the controller is rebuilt that way only when the program
     * is blocked.
     */
    @Override
    public void onVideoEvent(MediaItem item) {
        if (item instanceof Folder) {
            currentVideo = item;
            showControlFragment(false);
        } else {
            Program program = (Program) item;
            if (program.isBlocked()) {
                showControlFragment(false);
            }
        }
    }

    /**
     * 播放信息回执
     * 
     */
    @Override
    public void onInfo(PlayerException info) {
        // Any dialog open on the controller is dismissed first, because the controller itself is
        // replaced further down.
        if (controlFragment != null) {
            controlFragment.dismissDialog();
        }
        Integer errornum = info.getErrorCode();
        // With no connection the detail code is forced to 651, so both the looked-up message and
        // the displayed code describe the network, not the original failure.
        int detailCode = NetworkUtils.isMobileConnected(this) || NetworkUtils.isWifiConnected(this) ? info.getDetailCode() : 651;
        String errorMsg = GlobalCodeStore.getInstance().getDescByCode(String.valueOf(detailCode));

        // Every error stops playback and clears the overlay slot before branching, including the
        // 400408 branch, which then restarts the same item.
        stopPlayback(this);
        removeContainerFragment();

        // A null error code shows no dialog; only the controller is rebuilt.
        if (errornum == null) {
            showControlFragment(true);
        } else if (detailCode == 202011 || detailCode == 202012) {
            // For 202011 while logged in, a toast shows the server text or error_kicked, and a
            // login request with empty credentials is sent with LogoutCallback; both codes then
            // call reloadNode.
            if (detailCode == 202011 && ConfigCache.isLoggedIn()) {
                Toast.makeText(PlayerActivity.this,
                        StringUtils.isEmpty(errorMsg) ? getString(StringResources.error_kicked) : errorMsg,
                        Toast.LENGTH_LONG).show();
                new LoginRequest("", "", AppConfig.oidDefault).login(new LogoutCallback(this));
            }
            reloadNode();
        } else {
            switch (errornum) {
            // The dialog offers order and cancel buttons only when ConfigCache has an order URL;
            // otherwise it has a single OK.
            case 655:
                MessageDialog promptDialog = DialogFactory.createMessageDialog(this, new OrderDialogListener(PlayerActivity.this));
                if (StringUtils.isEmpty(ConfigCache.getOrderUrl())) {
                    promptDialog.setOkOnly(getString(StringResources.btn_sure));
                } else {
                    promptDialog.setOkText(getString(StringResources.btn_order));
                    promptDialog.setCancelText(getString(StringResources.btn_cancel));
                }
                errorMsg = StringUtils.isEmpty(errorMsg) ? getString(StringResources.error_permission) : errorMsg;
                promptDialog.setContentText(errorMsg);
                promptDialog.setCancelable(false);
                promptDialog.show();
                break;
            case 656:
                // Schedules ResumePlayRunnable after 3000 ms on a new Handler and shows no dialog.
                new Handler().postDelayed(new ResumePlayRunnable(this), 3000L);
                bufferShown = false;
                break;
            default:
                // With no network, any remaining code gets net_connect_error unless the server
                // supplied a message.
                if (!NetworkUtils.isMobileConnected(this) && !NetworkUtils.isWifiConnected(this)) {
                    errorMsg = StringUtils.isEmpty(errorMsg) ? getString(StringResources.net_connect_error) : errorMsg;
                } else {
                    switch (errornum) {
                    case 651:
                        // 400408 replays currentVideo through a fresh intent and returns before
                        // the controller is rebuilt at the end.
                        if (detailCode == 400408) {
                            Intent chIntent = new Intent();
                            chIntent.putExtra("PARM_VEDIO", currentVideo);
                            preparePlay(chIntent);
                            return;
                        }
                        if (detailCode == 400412) {
                            // 400412 exits after 3000 ms through PlayerExitTask, again returning
                            // early.
                            new Handler().postDelayed(new PlayerExitTask(this), 3000L);
                            bufferShown = false;
                            return;
                        }
                        // Example: detail 202015 lies in 202013..202017, so the dialog falls back
                        // to error__no_play, while 210301 or 210102 fall back to error__301. These
                        // dialogs go through PlayerExitCallback and also return early.
                        if (detailCode == 210301 || detailCode == 210102 || (detailCode >= 202013 && detailCode <= 202017) || (detailCode >= 302013 && detailCode <= 302017)) {
                            MessageDialog promptDialog2 = DialogFactory.createMessageDialog(this, new PlayerExitCallback(this));
                            promptDialog2.setOkOnly(getString(StringResources.btn_sure));
                            if ((detailCode >= 202013 && detailCode <= 202017) || (detailCode >= 302013 && detailCode <= 302017)) {
                                errorMsg = StringUtils.isEmpty(errorMsg) ? getString(StringResources.error__no_play) : errorMsg;
                            } else {
                                errorMsg = StringUtils.isEmpty(errorMsg) ? getString(StringResources.error__301) : errorMsg;
                            }
                            promptDialog2.setContentText(errorMsg);
                            promptDialog2.setCancelable(false);
                            promptDialog2.show();
                            return;
                        }
                        // Any other 651 detail falls through to dialog3 with a fallback chosen by
                        // detail code.
                        if (detailCode == 202022 || detailCode == 302022) {
                            errorMsg = StringUtils.isEmpty(errorMsg) ? getString(StringResources.error__2022) : errorMsg;
                        } else if (detailCode == 651) {
                            errorMsg = StringUtils.isEmpty(errorMsg) ? getString(StringResources.net_connect_error) : errorMsg;
                        } else {
                            errorMsg = StringUtils.isEmpty(errorMsg) ? getString(StringResources.error_source) : errorMsg;
                        }
                        break;
                    case 653:
                        errorMsg = StringUtils.isEmpty(errorMsg) ? getString(StringResources.error_player) : errorMsg;
                        break;
                    default:
                        errorMsg = StringUtils.isEmpty(errorMsg) ? getString(StringResources.error_unknown) : errorMsg;
                        break;
                    }
                }
                // Built on the first error only, so its callback keeps that first errornum and its
                // button stays exit (for 651 or 653) or retry even when a later error has a
                // different code; only the text changes each time.
                if (dialog3 == null) {
                    dialog3 = DialogFactory.createMessageDialog(this, new PlayerErrorCallback(PlayerActivity.this, errornum));
                    if (errornum == 653 || errornum == 651) {
                        dialog3.setOkOnly(getString(StringResources.exit));
                    } else {
                        dialog3.setOkOnly(getString(StringResources.retry));
                    }
                }
                // The detail code is appended to the message, so a network failure reads as the
                // message followed by (651).
                String contentText = errorMsg + "(" + detailCode + ")";
                dialog3.setContentText(contentText);
                dialog3.show();
            }// end switch
        }
        // Paths that did not return show the controller and ask it to hide itself after its delay.
        showControlFragment(true);
        if (controlFragment != null)
            controlFragment.scheduleHideAfterDelay();
    }

    /**
     * Clears subtitles on the old controller before replacing it with one created for the given
     * mode; the slot is filled only if create returns a fragment.
     */
    public void showControlFragment(boolean mode) {
        if (controlFragment != null) {
            controlFragment.clearSubtitles();
        }
        controlFragment = PlayerControllerFragment.create(mode);
        // Add or replace fragment if controls present
        if (controlFragment != null) {
            showFragment(controlFragment);
        }
    }

    /**
     * A blocked Program stops playback and asks the user through a two-button dialog; a
     * non-Program item closes the activity; an unblocked Program changes nothing.
     */
    @Override
    public void onVideo(MediaItem program) {
        if (program instanceof Program) {
            Program prog = (Program) program;
            if (prog.isBlocked()) {
                String msg = getString(StringResources.dialog_back_over);
                String yesButton = getString(StringResources.dialog_back_to_live);
                String noButton = getString(StringResources.dialog_next_schedule);
                showDialogWithButtons(msg, yesButton, noButton);
            }
        } else {
            finish();
        }
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    /**
     * Shows the surface again, since stopPlayback hid it, and restarts currentVideo through
     * preparePlay as if it had arrived in an intent.
     */
    public void replay() {
        surfaceView.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        intent.putExtra("PARM_VEDIO", currentVideo);
        preparePlay(intent);
    }

    public void showPanelFragment() {
        showFragment(new LockFragment());
    }

    /**
     * Volume keys change volume through the controller overlay only on ACTION_DOWN; the matching
     * ACTION_UP, and any press without the controller, go to default handling. While the lock
     * panel is shown, every other key, down or up, is consumed and only reveals the lock icon.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment f = getFragmentManager().findFragmentByTag("CONTAINER");
        boolean dealed = false;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (f instanceof PlayerControllerFragment && event.getAction() == KeyEvent.ACTION_DOWN) {
                PlayerControllerFragment fg = (PlayerControllerFragment) f;
                fg.volumeUp();
                dealed = true;
            } else {
                dealed = super.dispatchKeyEvent(event);
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (f instanceof PlayerControllerFragment && event.getAction() == KeyEvent.ACTION_DOWN) {
                PlayerControllerFragment fg = (PlayerControllerFragment) f;
                fg.volumeDown();
                dealed = true;
            } else {
                dealed = super.dispatchKeyEvent(event);
            }
            break;
        default:
            if (f instanceof LockFragment) {
                LockFragment panel = (LockFragment) f;
                panel.showLockIcon();
                dealed = true;
            } else {
                dealed = super.dispatchKeyEvent(event);
            }
            break;
        }
        return dealed;
    }

    public void showAdFragment() {
        showFragment(new ShareFragment());
    }

    public void showInfoFragment() {
        showFragment(new SpeedTestFragment());
    }

    /**
     * Cleanup runs after super.finish. Listeners are removed, the saved item is dropped, and both
     * periodic tasks are removed from the handler.
     */
    @Override
    public void finish() {
        super.finish();
        System.out.println("-----finish");
        this.unregisterListeners();
        pendingVideo = null;
        if (controlFragment != null) {
            controlFragment.clearSubtitles();
        }
        handler.removeCallbacks(progressChecker);
        handler.removeCallbacks(statsUpdater);
    }

    /**
     * Binds the surface to the facade before any playback starts. The stats task is posted only
     * with AppConfig.testDisplay and the poll task always, both first after 1000 ms. The launch
     * intent then goes through onNewIntent like any later intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surfaceView = (SurfaceView) this.findViewById(ViewIds.player_surface);
        playerManager.bindSurface(this, null, surfaceView);
        loadingView = this.findViewById(ViewIds.player_loading);
        statsView = (TextView) this.findViewById(ViewIds.test);
        if (AppConfig.testDisplay) {
            statsView.setVisibility(View.VISIBLE);
            handler.postDelayed(statsUpdater, 1000l);
        } else {
            statsView.setVisibility(View.GONE);
        }
        handler.postDelayed(progressChecker, 1000l);
        onNewIntent(getIntent());
    }

    /**
     * Resets per-play flags and drops any saved item, so an intent that arrives while paused
     * replaces it, then re-registers listeners and plays the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("moon", "---------------------onNewIntent");
        bufferShown = false;
        allowPlay = true;
        pendingVideo = null;
        this.registerListeners();
        if (getIntent() == null) {
            onInfo(new PlayerException(651, 651));
        } else {
            preparePlay(intent);
        }
    }

    /**
     * Unregisters the connectivity receiver if it is registered. When remote control is off, the
     * playing item is saved in pendingVideo before playback stops; with remote control on,
     * listeners stay registered and playback continues.
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("-----onPause");
        if (networkReceiver != null) {
            this.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (!RemoteController.getInstance().isRemoteEnabled()) {
            this.unregisterListeners();
            pendingVideo = playerManager.getPlayItem();
            this.stopPlayback(this);
        }
    }

    /**
     * Re-registers listeners and a CONNECTIVITY_CHANGE receiver, then restarts any saved item with
     * SHOWCONFIMCONTINUE so its continue callback can prompt. pendingVideo is cleared after use,
     * so a second resume does not start it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("-----onResume");
        this.registerListeners();
        networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(networkReceiver, filter);

        if (pendingVideo != null && !RemoteController.getInstance().isRemoteEnabled()) {
            startVideo(pendingVideo, ContinueMode.SHOWCONFIMCONTINUE);
            if (autoNext && pendingVideo.getType().group == 1)
                showPanelFragment();
            pendingVideo = null;
        }
    }
}
