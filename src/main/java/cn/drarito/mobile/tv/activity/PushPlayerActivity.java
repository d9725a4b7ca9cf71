/*
 * Drives a remote "push" player screen that sends local media from a static playlist to a
 * connected receiver and controls it from the phone. onCreate binds the views, sizes the volume
 * bar from the music stream and registers player-state and seek-bar listeners built around this
 * activity. playCurrent resolves the entry at currentIndex into a proxy URL and pushes it as video
 * or music, depending on audioMode. The play, previous and next buttons and the volume keys all
 * act through the same push manager, and leaving the screen stops the push.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.MediaScanner;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.download.ScreenUtils;
import cn.drarito.mobile.tv.fragment.PushFragment;
import cn.drarito.mobile.tv.common.PhotoModel;
import com.jaldelio.playProxy.M3u8Proxy;

import java.util.ArrayList;

public class PushPlayerActivity extends BaseActivity implements View.OnClickListener {

    SeekBar progressSeek;
    SeekBar volumeSeek;
    TextView timeText;
    ImageView playButton;
    private ImageView bigIconView;
    private AudioManager audioManager;
    int maxVolume = 100;
    boolean volumeChanged  = true;
    boolean seekPending = false;
    boolean seekReady = false;
    Handler handler = new Handler();
    /**
     * Static, like currentIndex and audioMode, so the list and position are shared by every
     * instance of this screen and can be set before it is created.
     */
    public static ArrayList playlist;
    public static int currentIndex = 0;
    private static boolean isPlaying = true;
    Runnable progressUpdater = new PushPlayerResetRunnable(this);
    Context context;
    private TextView titleText;
    private TextView titleView;
    public static boolean audioMode = false;
    boolean needsReload = false;


    /**
     * Splits milliseconds into hours, minutes and seconds by subtracting each larger unit, then
     * zero-pads each field to two digits; for example 3725000 ms gives 1 h, (3725000 - 3600000) /
     * 60000 = 2 min and 5 s, so "01:02:05".
     */
    public static String formatTime(int ms) {

        int hour = ms / (1000 * 60 * 60);
        int minutes = 0;
        int seconds = 0;
        minutes = (ms - hour * 60 * 60 * 1000) / (1000 * 60);
        seconds = (ms - hour * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
        if (seconds >= 60) {
            seconds %= 60;
            minutes += seconds / 60;
        }
        if (minutes >= 60) {
            minutes %= 60;
            hour += minutes / 60;
        }
        String hourstr=""+hour;
        String minutesstr=""+minutes;
        String secondsstr=""+seconds;
        if (hour<10) {
            hourstr ="0"+hourstr;
        }
        if (minutes<10) {
            minutesstr ="0"+minutesstr;
        }
        if (seconds<10) {
            secondsstr ="0"+secondsstr;
        }

        return hourstr+":"+minutesstr+":"+secondsstr;
    }

    /**
     * Shows the current entry's title only when the title view exists and currentIndex is within
     * the list bounds.
     */
    private void updateTitle() {
        if (titleText != null) {
            if (null != playlist && null != titleText && playlist.size() - 1 >= currentIndex) {
                titleText.setText(((PhotoModel) playlist.get(currentIndex)).getTitle());
            }
        }
    }

    private void initVolume() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Scales the stream's step count by ten so the seek bar has finer resolution; a stream
        // maximum of 15 gives a range of 0 to 150.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10;
        volumeSeek.setMax(maxVolume);
    }

    /**
     * An index past either end is clamped back to the nearest valid entry and only a toast is
     * shown, so a previous or next tap at the ends replays nothing.
     */
    public void playCurrent() {

        if(currentIndex >= playlist.size()) {
            
            Toast.makeText(this.context, StringResources.remote_control_push_last_media, 0).show();
            currentIndex = playlist.size() - 1;            
        } else if(currentIndex < 0) {
            
            Toast.makeText(this.context, StringResources.remote_control_push_first_media, 0).show();
            currentIndex = 0;
        } else {
            // Without a receiver connection, it asks for one and returns, leaving the index and
            // the button state untouched.
            if (!RemoteController.getInstance().isConnected()) {
                MediaScanner.ensureConnected(context);
                return;
            }
            needsReload = false;
            this.isPlaying = true;
            playButton.setBackgroundResource(DrawableResources.push_pause);
            // The play button is left disabled here; nothing in this method enables it again.
            this.playButton.setClickable(false);
            
            String file = ((PhotoModel)this.playlist.get(currentIndex)).getData();
            String title = new StringBuilder(String.valueOf(PushFragment.filePrefix)).append(file).toString();
            String url = null;
            if (audioMode) {
                // The MIME type is "audio/" or "video/" followed by the text after the last dot,
                // so "clip.mp4" becomes "video/mp4".
                url = M3u8Proxy.getInstance().getProxyUrlWithType(title, ScreenUtils.getLocalIp(), "audio/"+file.substring(file.lastIndexOf(".")+1));
            } else {
                url = M3u8Proxy.getInstance().getProxyUrlWithType(title, ScreenUtils.getLocalIp(), "video/"+file.substring(file.lastIndexOf(".")+1));
            }
            
            Log.d("moon", "url="+url);
            if (!audioMode) {
                PushFragment.getPushManager().pushVideo(url);
            } else {
                PushFragment.getPushManager().pushMusic(url);
            }
            
            updateTitle();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        int volUp = 5;
        int volDown = 5;
        // 音量键只在按下时调节一次
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
                && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Because initVolume set the seek bar's maximum to maxVolume, getMax() / maxVolume
                // is 1 and each press moves the bar by 5 units.
                volDown = (volumeSeek.getProgress()) - ((volumeSeek.getMax() / maxVolume) * volDown);
                // Set before setProgress because setProgress fires the seek bar's change callback
                // immediately.
                volumeChanged = true;
                volumeSeek.setProgress(volDown);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                volUp = (volumeSeek.getProgress()) + ((volumeSeek.getMax() / maxVolume) * volUp);
                volumeChanged = true;
                volumeSeek.setProgress(volUp);
                break;
            default:
                // Any key other than volume falls back to the default handling, so back and other
                // keys still work.
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

    public void onBackClick(View v) {
        finish();
    }

    private long lastClickTime = 0;
    public void onClick(View arg0) {
        // Every button first requires a live receiver connection; otherwise it prompts to connect
        // and ignores the tap.
        if (!RemoteController.getInstance().isConnected()) {
            MediaScanner.ensureConnected(context);
            return;
        }
        int id = arg0.getId();
        if (id == ViewIds.btnPlay) {
            Log.d("moon", "btnPlay");
            // After needsReload is set, the play button restarts the current entry instead of
            // toggling pause and resume.
            if (needsReload) {
                playCurrent();
            } else if (isPlaying) {
                isPlaying = false;
                PushFragment.getPushManager().pause();
                playButton.setBackgroundResource(DrawableResources.push_play);
            } else {
                PushFragment.getPushManager().resume();
                isPlaying = true;
                playButton.setBackgroundResource(DrawableResources.push_pause);
            }
        } else if (id == ViewIds.btnPre) {
            // ignore repeated taps within two seconds
            if (System.currentTimeMillis() - lastClickTime > 2000) {
                // The index moves before playCurrent, which clamps it if it has run off either end
                // of the list.
                this.currentIndex--;
                playCurrent();
                this.lastClickTime = System.currentTimeMillis();
                Log.d("moon", "btnPre");
            }
        } else if (id == ViewIds.btnNext) {
            if (System.currentTimeMillis() - lastClickTime > 2000) {
                this.currentIndex++;
                playCurrent();
                this.lastClickTime = System.currentTimeMillis();
                Log.d("moon", "btnNext");
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layout_push_player);
        
        // Keeps the screen on while this remote-control screen is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressSeek = (SeekBar) findViewById(ViewIds.progress);
        volumeSeek = (SeekBar) findViewById(ViewIds.push_player_vol_seek);
        timeText = (TextView) findViewById(ViewIds.textTime);
        titleText = (TextView) findViewById(ViewIds.textTitle);
        titleView  = (TextView) findViewById(ViewIds.title);
        playButton = (ImageView) findViewById(ViewIds.btnPlay);
        this.bigIconView = (ImageView)findViewById(ViewIds.imageViewBigIcon);
        
        playButton.setOnClickListener(this);
        findViewById(ViewIds.btnPre).setOnClickListener(this);
        findViewById(ViewIds.btnNext).setOnClickListener(this);
        playButton.setBackgroundResource(DrawableResources.push_pause);
        context = this;
        // Must follow the lookup of volumeSeek, since initVolume sets that bar's maximum.
        initVolume();

        RemoteController.getInstance().registerVideoListener(new PushPlayerStateListener(this));
        progressSeek.setOnSeekBarChangeListener(new PushPlayerSeekListener(this));
        volumeSeek.setOnSeekBarChangeListener(new PushPlayerSeekBarListener(this));
        // The static audioMode picks between the music and video title text and background image.
        if (audioMode) {
            this.titleView.setText(StringResources.remote_control_push_music_title_txt);
            this.bigIconView.setBackgroundResource(DrawableResources.push_bg_music);
        } else {
            this.titleView.setText(StringResources.remote_control_push_video_title_txt);
            this.bigIconView.setBackgroundResource(DrawableResources.push_bg_video);
        }
        updateTitle();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops the push on the receiver, not just the local view.
        PushFragment.getPushManager().stopPush();
    }
}
