/*
 * Wraps up to three Player objects behind one process-wide instance and forwards each call to
 * whichever one is current. init must run once before getInstance, which throws otherwise. prepare
 * picks the current player from the URLs in the PlayInfo bundle and the SDK flags. seekTo, resume
 * and switchToHls can later move playback to the main player, re-preparing it with a rewritten
 * backup URL. The last surface view, the pause time, the play mode and the PlayInfo are kept
 * between calls so these switches can rebuild playback without the caller.
 */
package cn.drarito.c.c.d.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import cn.drarito.c.c.a.a.cache.PlayInfo;
import cn.drarito.c.c.a.a.model.OnlineStatus;
import cn.drarito.c.c.a.a.model.PlayStatus;
import cn.drarito.device.time.ServerClock;
import cn.drarito.playback.controller.LivePlayer;
import cn.drarito.player.types.PlayerState;
import cn.drarito.player.types.StreamType;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.util.StringUtils;

/**
 * Each delegating getter returns a neutral value (0, STOP, null, -1, false) while no player is
 * current.
 */
public class PlayerManager implements Player {
    private static PlayerManager instance = null;
    private int playMode;
    private int subMode;
    /**
     * Main, backup and third players come from the PlayerSet given to init; any of them may be
     * null.
     */
    private Player mainPlayer = null;
    private Player backupPlayer = null;
    private Player thirdPlayer = null;
    private Player currentPlayer = null;
    /**
     * Set only by getBufferPercent, so isBuffering reflects the last poll rather than live state.
     */
    private boolean buffering = false;
    PlayInfo urlInfo = null;
    Context context;
    private SurfaceView surfaceView = null;
    OnlineStatus statusReport;
    Intent statusIntent = new Intent("cn.drarito.intent.action.PLAYER.STATUS.REPORT");
    private int delaySeconds = 0;
    /**
     * Keeps switchToHls to one switch per playback; stop2 clears it.
     */
    private boolean multicastSwitched = false;
    private Handler handler = new StatusReporter(this);
    private long switchTimeMillis = 0L; //the time when player paused(switch begin)
    private static final int BLOCKTIME_MS = 1000;

    /**
     * Message 10104 is queued as soon as the instance exists, so StatusReporter starts handling it
     * on the constructing thread's looper.
     */
    private PlayerManager(Context context) {
        this.context = context;
        handler.sendEmptyMessage(10104);
    }

    /**
     * A second call is ignored, including its PlayerSet.
     */
    public static void init(Context context, PlayerSet playerSet) {
        if (instance == null) {
            instance = new PlayerManager(context);
            instance.mainPlayer = playerSet.getMainPlayer();
            instance.thirdPlayer = playerSet.getThirdPlayer();
            instance.backupPlayer = playerSet.getBackupPlayer();
        }
    }

    public static PlayerManager getInstance() {
        if (null == instance) {
            throw new NullPointerException("PlayerManager Is Not Init !!!");
        }
        return instance;
    }


    @Override
    public int getDuration() {
        return currentPlayer != null ? currentPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(int time) {
        // Mode 1, or mode 2 with loading flag 1, seeks by restarting the stream with a delay
        // parameter instead of asking the player to seek.
        if (playMode == 1 || (playMode == 2 && subMode == 1)) {
            if (null != urlInfo && null != currentPlayer) {
                currentPlayer.stop2(); //先stop()再start()
                // A delayed stream is always played by the main player, so a seek while on the
                // backup moves playback there.
                if (currentPlayer == backupPlayer) {
                    currentPlayer = mainPlayer;
                }
                // The delayed URL replaces the backup URL stored in urlInfo itself, so later
                // seeks, resumes and getPlayType see the rewritten URL.
                String delayUrl = LivePlayer.addDelayParam(urlInfo.getBackupUrl(), time);
                Bundle b = new Bundle();
                urlInfo.setBackupUrl(delayUrl);
                b.putSerializable("urlInfo", urlInfo);
                // The saved surface is re-attached before prepare because stop2 on the player does
                // not re-attach it.
                currentPlayer.start2(context, null, surfaceView);
                currentPlayer.prepare(context, b, playMode, 0);
            }
        } else {
            if (null != currentPlayer) {
                currentPlayer.seekTo(time);
            }
        }
    }

    @Override
    public void prepare(Context context, Bundle bundle, int playMode, int startPosition) {
        // A null bundle keeps the previous PlayInfo, so prepare can be repeated with only a new
        // mode or start time.
        if (null != bundle) {
            urlInfo = (PlayInfo) bundle.get("urlInfo");
        }
        this.playMode = playMode;
        if (urlInfo == null) {
            return;
        }
        String authUrl = !StringUtils.isEmpty(urlInfo.getAuthUrl()) ? urlInfo.getAuthUrl() : null;
        // A playing or paused player is stopped and its surface detached (start2 with null) before
        // another is chosen; stopped players are left as they are.
        if (currentPlayer != null && (PlayerState.PLAYING == currentPlayer.getStatus() || PlayerState.PAUSE == currentPlayer.getStatus())) {
            currentPlayer.stop2();
            currentPlayer.start2(context, bundle, null);
            currentPlayer = null;
        }
        String backupUrlStr = urlInfo.getBackupUrl();

        // pick the player by the urls that are present
        if (!StringUtils.isEmpty(backupUrlStr) && backupUrlStr.contains("&delay=")) {
            currentPlayer = mainPlayer;
            setDelaySeconds(0);
        } else if (null != bundle && bundle.getBoolean("forceLoadHls")) {
            currentPlayer = mainPlayer;
        } else if (!StringUtils.isEmpty(authUrl) && ItvSdk.isDrmEnabled()) {
            if (backupPlayer != null) {
                if (urlInfo.isAuthFree() && !ItvSdk.isStatsEnabled()) {
                    currentPlayer = mainPlayer;
                } else {
                    currentPlayer = backupPlayer;
                }
            } else {
                currentPlayer = mainPlayer;
            }
            // The DRM path always starts from position 0, whatever start time was passed in.
            startPosition = 0;
        } else {
            if (StringUtils.isEmpty(backupUrlStr)) {
                currentPlayer = backupPlayer;
            } else {
                currentPlayer = mainPlayer;
            }
            setDelaySeconds(0);
        }

        // If the chosen slot holds no player, nothing is prepared and the other calls see no
        // current player.
        if (currentPlayer != null) {
            currentPlayer.start2(context, bundle, surfaceView);
            currentPlayer.prepare(context, bundle, playMode, startPosition);
        }
    }

    @Override
    public void start2(Context context, Bundle bundle, SurfaceView surfaceView){
        // Kept so seekTo and prepare can re-attach the view to a newly chosen player.
        this.surfaceView = surfaceView;
        if (null != currentPlayer) {
            currentPlayer.start2(context, bundle, surfaceView);
        } else {
            // Before any prepare, the view is handed to every configured player, since none is
            // chosen yet.
            if (mainPlayer != null) {
                mainPlayer.start2(context, bundle, surfaceView);
            }
            if (backupPlayer != null) {
                backupPlayer.start2(context, bundle, surfaceView);
            }
            if (thirdPlayer != null) {
                thirdPlayer.start2(context, bundle, surfaceView);
            }
        }
    }

    @Override
    public void delayedLoad(Bundle bundle, int delaySeconds) {
        // The Handler binds to the calling thread's Looper, so this needs a looper thread; for
        // example, 5 seconds posts UrlInfoUpdater after 5000 ms.
        new Handler().postDelayed(new UrlInfoUpdater(this, bundle), delaySeconds * 1000);
        if (null != currentPlayer) {
            currentPlayer.delayedLoad(bundle, delaySeconds);
        }
    }

    @Override
    public int getPosition() {
        return currentPlayer != null ? currentPlayer.getPosition() : 0;
    }

    @Override
    public void setLoadingFlag(int flag) {
        subMode = flag;
    }

    @Override
    public int getBufferPercent() {
        int percent = 0;
        if (null != currentPlayer) {
            Player player = currentPlayer;
            PlayerState status = player.getStatus();
            if (null != status) {
                // Only PAUSE and PLAYING report a percentage; other states return 0 and leave the
                // buffering flag unchanged.
                switch (status) {
                    case PAUSE:
                    case PLAYING:
                        percent = player.getBufferPercent();
                        // Anything under 100, e.g. 85, marks the stream as buffering.
                        if (percent >= 100) {
                            buffering = false;
                        } else {
                            buffering = true;
                        }
                        break;
                }
            }
        }
        return percent;
    }

    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    @Override
    public PlayerState getStatus() {
        return currentPlayer != null ? currentPlayer.getStatus() : PlayerState.STOP;
    }


    @Override
    public void stop2() {
        long _waitStartTime = 0L;
        Log.d("playerapp", "playmanager stop() begin");
        if (null != currentPlayer) {
            Log.d("playerapp", "playmanager stop() currentPlayer = " + currentPlayer);
            // Speed statistics are cleared before the stop so the next stream starts from zero.
            PlayerManager.getInstance().getStatistics().clearSpeedStats();
            long startTime = System.currentTimeMillis();
            currentPlayer.stop2();

            // Phone mode waits up to 2000 ms, polling every 10 ms, for the player to report ready
            // again. The logged counter adds 10 per sleep, so it does not count time spent outside
            // sleep.
            if (ItvSdk.isPhoneMode()) {              //手机版特殊处理
                while (!currentPlayer.isReady() && System.currentTimeMillis() - startTime <= 2000) {
                    try {
                        Thread.sleep(10);
                        _waitStartTime = _waitStartTime + 10;
                        Log.d("playerapp", "_waitStartTime(ms)=" + _waitStartTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (_waitStartTime > 2000) {
                    Log.d("playerapp", "mp stop() Block Fail, _waitStartTime(ms)=" + _waitStartTime);
                } else {
                    Log.d("playerapp", "mp stop() Block Success, _waitStartTime(ms)=" + _waitStartTime);
                }
            } else if (!("TBOX".equalsIgnoreCase(ItvSdk.getDeviceModel()) && currentPlayer != mainPlayer)) {
                while (!currentPlayer.isReady() && System.currentTimeMillis() - startTime < BLOCKTIME_MS) {
                    try {
                        Thread.sleep(10);
                        _waitStartTime = _waitStartTime + 10;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("playerapp", "Block Time (ms)=" + _waitStartTime);
            }
            // Detaches the surface from the stopped player; currentPlayer itself stays set until
            // prepare or release2.
            currentPlayer.start2(context, null, null);
        }
        //reset
        playMode = 0;
        urlInfo = null;
        delaySeconds = 0;
        multicastSwitched = false;
        Log.d("playerapp", "playmanager stop() end");
    }

    @Override
    public void release2() {
        if (null != currentPlayer) {
            Log.i("playerapp", "PlayerManager:release()");
            currentPlayer.release2();
            // After release the manager has no current player until prepare picks one again.
            currentPlayer = null;
        }
    }

    @Override
    public void pause() {
        if (null != currentPlayer) {
            // The server-clock time at pause is what resume measures the delay from.
            switchTimeMillis = ServerClock.getServerTimeMillis();
            currentPlayer.pause();
        }
    }

    @Override
    public void resume() {
        if (null != currentPlayer) {
            // A non-main player is not resumed in place. Playback moves to the main player with a
            // delayed stream, and with no PlayInfo nothing happens.
            if (currentPlayer != mainPlayer) {
                if (urlInfo != null) {
                    currentPlayer.stop2();  //先stop()再start()
                    currentPlayer = mainPlayer;
                    if (null != urlInfo) {

                        // Whole seconds since pause, e.g. paused at 100000 ms and resumed at
                        // 112500 ms gives 12; unlike seekTo, no start2 is called before prepare
                        // here.
                        int time = (int) ((ServerClock.getServerTimeMillis() - switchTimeMillis) / 1000);
                        String delayUrl = LivePlayer.addDelayParam(urlInfo.getBackupUrl(), time);
                        Bundle b = new Bundle();
                        urlInfo.setBackupUrl(delayUrl);
                        b.putSerializable("urlInfo", urlInfo);
                        currentPlayer.prepare(context, b, playMode, 0);
                    }
                }
            } else {
                currentPlayer.resume();
            }
        }
    }

    @Override
    public PlayStatus getStatistics() {
        return currentPlayer != null ? currentPlayer.getStatistics() : null;
    }

    @Override
    public int getVideoType() {
        return currentPlayer != null ? currentPlayer.getVideoType() : -1;
    }

    @Override
    public boolean isReady() {
        return currentPlayer != null ? currentPlayer.isReady() : false;
    }

    @Override
    public void reconnect() {
        // Only the backup player is asked to reconnect; with any other current player this does
        // nothing.
        if (null != currentPlayer && currentPlayer == backupPlayer) {
            currentPlayer.reconnect();
        }
    }

    public Player getMainPlayer() {
        return mainPlayer;
    }

    public Player getBackupPlayer() {
        return backupPlayer;
    }

    public Player getThirdPlayer() {
        return thirdPlayer;
    }

    public void switchToHls() {
        // Acts only for TYPE_HLS_MULTI streams and only once until stop2. It expects urlInfo and a
        // current player to be set.
        if (multicastSwitched || urlInfo.getDrmInfo() != StreamType.TYPE_HLS_MULTI) {
            return;
        }
        Log.i("playerapp", "multicast Switch2Hls start");
        multicastSwitched = true;
        Bundle b = new Bundle();
        b.putSerializable("urlInfo", urlInfo);
        int mode = playMode;
        currentPlayer.stop2();
        currentPlayer = mainPlayer;
        currentPlayer.prepare(context, b, mode, 0);
    }

    public boolean isBuffering() {
        return buffering;
    }

    public String getUrl() {
        return urlInfo != null ? urlInfo.getPlayUrl() : null;
    }


    /**
     * With no explicit type, the type is built by adding the TYPE_MULTI value when an auth URL
     * exists and the TYPE_HLS value when a backup URL exists. The sum is then mapped back through
     * fromValue; with no PlayInfo it is TYPE_HLS.
     */
    public StreamType getPlayType() {
        StreamType urlDrmInfo = null;
        if (urlInfo != null) {
            StreamType drmInfo = urlInfo.getDrmInfo();
            if (drmInfo != null) {
                urlDrmInfo = drmInfo;
            } else {
                // derive the type from the urls that are present
                int drmIntValue = 0;
                if (!StringUtils.isEmpty(urlInfo.getAuthUrl()))
                    drmIntValue += StreamType.TYPE_MULTI.getValue();
                if (!StringUtils.isEmpty(urlInfo.getBackupUrl()))
                    drmIntValue += StreamType.TYPE_HLS.getValue();
                urlDrmInfo = StreamType.fromValue(drmIntValue);
            }
        } else {
            urlDrmInfo = StreamType.TYPE_HLS;
        }
        return urlDrmInfo;
    }

    public Player getCurrentPlayer() {
        return currentPlayer;
    }

    public PlayInfo getUrlInfo() {
        return urlInfo;
    }

}
