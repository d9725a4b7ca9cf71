/*
 * Restarts playback of PlayerActivity's current video: the video goes into the "PARM_VEDIO" extra
 * of an empty Intent, preparePlay receives it, and then bufferShown is set.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;

class ResumePlayRunnable implements Runnable{
    final PlayerActivity activity;

    ResumePlayRunnable ( PlayerActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void run (    ) {
        Intent intent = new Intent ( );
        intent . putExtra ( "PARM_VEDIO" , activity.currentVideo );
        activity.preparePlay ( intent );
        // The flag is set only after preparePlay returns.
        activity.bufferShown = true;
    }
}
