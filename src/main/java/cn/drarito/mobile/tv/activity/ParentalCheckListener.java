/*
 * Checks the parental password typed into a PasswordDialog before playback goes on. A match with
 * the configured USER_PWD value re-enters PlayerActivity.preparePlay with the current video. A
 * mismatch shows a failure toast and leaves the dialog open. Cancel closes the dialog and the
 * player.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;
import android.widget.Toast;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.mobile.tv.widget.PasswordDialog;

class ParentalCheckListener implements DialogActionListener{
    final PlayerActivity activity;

    ParentalCheckListener ( PlayerActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void onOk (    MessageDialog dialog ) {
        // The cast only works when this listener is attached to a PasswordDialog.
        PasswordDialog passwordDialog = (PasswordDialog) dialog;
        String panrentalPwd = passwordDialog . getPassword ( );
        // This is an exact, case-sensitive string match against the value cached under the
        // USER_PWD key.
        if ( panrentalPwd . equals ( ConfigCache . getValue ( "cn.drarito.api.config.auth.USER_PWD" ) ) ) {
            // allowPlay is cleared before preparePlay runs, and the video travels in the
            // "PARM_VEDIO" extra of an otherwise empty Intent.
            activity . allowPlay = false;
            Intent intent =  new Intent (  );
            intent . putExtra ( "PARM_VEDIO" , activity.currentVideo );
            activity.preparePlay ( intent);
            dialog . cancel ( );
        }
        else {
            // The dialog is not cancelled here, so the user can try again.
            Toast . makeText ( activity , activity . getString ( StringResources . parental_check_fail ) , Toast . LENGTH_LONG ) . show ( );
        }
    }

    @Override
    public void onCancel (    MessageDialog dialog ) {
        dialog . cancel ( );
        activity . finish ( );
    }
}
