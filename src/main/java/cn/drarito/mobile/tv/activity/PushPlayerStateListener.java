/*
 * Mirrors the remote player's state reports in PushPlayerActivity's controls. Volume and progress
 * updates are skipped while the matching user interaction flags (seekReady, seekPending) are set,
 * so the user's own drag is not overwritten. A stop resets the progress bar and the time text to
 * zero, flags the activity for reload and shows the play icon. A play report clears seekPending
 * and enables the play button again.
 */
package cn.drarito.mobile.tv.activity;

import android.util.Log;

import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.download.PlayerStatusListener;

class PushPlayerStateListener implements PlayerStatusListener{
    final PushPlayerActivity activity;

    PushPlayerStateListener ( PushPlayerActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void onConnected (    ) {
    }

    @Override
    public void onVolumeChanged (    int vol ) {
        // Volume reports are dropped while seekReady is set; PushPlayerResetRunnable clears it.
        if ( ! activity . seekReady ) {
            // volumeChanged is cleared before the bar is moved to the remote value.
            activity . volumeChanged = false;
            // vol is a percentage scaled to the bar's range: maxVolume 15 and vol 60 give
            // 15*60/100 = 9. Multiplying first keeps small values from truncating to 0.
            int pos = activity . maxVolume * vol / 100;
            activity . volumeSeek . setProgress ( pos );
        }
    }

    @Override
    public void onProgress (    int curPos ,
                            int played ,
                            int total ) {
        Log . d ( "moon" , "position=" + curPos );
        Log . d ( "moon" , "duration=" + total );
        // While a user seek is pending, progress reports are ignored so that the bar does not jump
        // back; onPlay clears the flag.
        if ( ! activity . seekPending ) {
            activity . progressSeek . setMax ( total );
            activity . progressSeek . setProgress ( curPos );
            String time = PushPlayerActivity . formatTime ( curPos ) + "/" + PushPlayerActivity . formatTime ( total );
            activity . timeText . setText ( time );
        }
    }

    @Override
    public void onResume (    ) {
    }

    @Override
    public void onStop (    ) {
        activity . progressSeek . setProgress ( 0 );
        String time = PushPlayerActivity . formatTime ( 0 ) + "/" + PushPlayerActivity . formatTime ( 0 );
        activity . timeText . setText ( time );
        Log . d ( "moon" , "onSTBStop" );
        // needsReload records that the remote playback stopped, for the activity to act on.
        activity . needsReload = true;
        activity.playButton.setBackgroundResource( DrawableResources.push_play );
    }

    @Override
    public void onPause (    ) {
    }

    @Override
    public void onPlay (    ) {
        // A play report ends the pending seek, so progress updates resume and the play button can
        // be tapped again.
        activity . seekPending = false;
        activity . playButton . setClickable ( true );
    }

    @Override
    public void onEnd (    ) {
    }

    @Override
    public void onComplete (    ) {
    }

    @Override
    public void onDisconnected (    ) {
    }

}
