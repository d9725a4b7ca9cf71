/*
 * Loads the device's image entries: it replaces activity.pictureItems with MediaScanner's list,
 * then sends 999 so PictureHandler builds the grid.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.MediaScanner;

class PictureLoadRunnable implements Runnable{
    final PushPictureActivity activity;

    PictureLoadRunnable ( PushPictureActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void run (    ) {
        activity.pictureItems = MediaScanner . listImages ( activity.context );
        // The signal follows the assignment, so the handler sees the freshly loaded list.
        activity.handler.sendEmptyMessage ( 999 );
    }
}
