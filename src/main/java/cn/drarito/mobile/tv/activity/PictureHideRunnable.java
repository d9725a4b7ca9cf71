/*
 * Hides the picture activity's progress bar; PictureHandler posts it 200 ms after the grid adapter
 * is attached.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

class PictureHideRunnable implements Runnable{
    final PictureHandler handler;

    PictureHideRunnable ( PictureHandler handler ) {
        this . handler = handler;
    }

    @Override
    public void run (    ) {
        // The activity is reached through the handler that posted this runnable.
        handler . activity.progressBar . setVisibility ( View . GONE );
    }
}
