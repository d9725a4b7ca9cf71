/*
 * Handles the two buttons of the ordering dialog shown by PlayerActivity. Both buttons close the
 * dialog and finish the player. OK first opens WebFrameActivity on its order page, but only when a
 * self domain is configured.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;

import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class OrderDialogListener implements DialogActionListener{
    final PlayerActivity activity;

    OrderDialogListener ( PlayerActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void onOk (    MessageDialog dialog ) {
        // Without a self domain, WebFrameActivity could not build an order URL, so OK then behaves
        // like cancel.
        if ( ! StringUtils . isEmpty ( ConfigCache . getSelfDomain ( ) ) ) {
            Intent intent = new Intent ( activity , WebFrameActivity . class );
            // Action 2 selects the order page; WebFrameActivity adds contentID to that URL as
            // "?content=<id>".
            intent . putExtra ( "action" , 2 );
            intent . putExtra ( "contentID" , activity.currentVideo.getId ( ) );
            activity . startActivity ( intent );
        }
        dialog . cancel ( );
        activity . finish ( );
    }

    @Override
    public void onCancel (    MessageDialog dialog ) {
        dialog . cancel ( );
        activity . finish ( );
    }
}
