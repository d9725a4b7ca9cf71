/*
 * Handles the two buttons of PlayerActivity's exit dialog. OK closes the dialog and calls
 * preparePlay with a null intent. Cancel closes it and asks PlayUrlCache to load data for the
 * current video; PlaybackDataCallback then starts playback from that result.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class PlayerExitListener implements DialogActionListener{
    final PlayerActivity activity;

    PlayerExitListener ( PlayerActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void onOk (    MessageDialog dialog ) {
        dialog . cancel ( );
        activity.preparePlay ( null);
    }

    @Override
    public void onCancel (    MessageDialog dialog ) {
        dialog . cancel ( );
        // This listener is passed in so that the callback can reach the activity through its
        // activity field.
        PlayUrlCache . loadUrlWithCallback ( (Program)activity.currentVideo ,
                new PlaybackDataCallback ( this ) );
    }
}
