/*
 * Loads the device's audio entries off the handler: it replaces activity.musicItems with
 * MediaScanner's list, then signals MusicHandler with 999.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.MediaScanner;

class MusicLoadRunnable implements Runnable{
    final PushMusicActivity activity;

    MusicLoadRunnable ( PushMusicActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void run (    ) {
        activity.musicItems = MediaScanner . listAudios ( activity.context );
        // The signal is sent only after the assignment, so the handler builds its adapter from the
        // new list.
        activity.handler.sendEmptyMessage ( 999 );
    }
}
