/*
 * Handles connectivity broadcasts for a PlayerActivity by reading and writing its fields directly.
 * With mobile data up and no Wi-Fi, it stops playback and shows a Use3gDialogFragment. Otherwise
 * it replays currentVideo if dialog3 exists, is not showing, and some connection is up.
 */
package cn.drarito.mobile.tv.activity;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.drarito.device.status.NetworkUtils;
import cn.drarito.mobile.tv.playback.Use3gDialogFragment;

class NetworkChangeReceiver extends BroadcastReceiver{
    final PlayerActivity activity;

    NetworkChangeReceiver ( PlayerActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void onReceive (    Context context , Intent intent ) {
        if ( NetworkUtils . isMobileConnected ( context ) ) {
            // Cleared whenever mobile data is up, even alongside Wi-Fi, and never set back to true
            // here.
            activity.networkReady = false;
        }
        if ( NetworkUtils . isMobileConnected ( context ) && ! NetworkUtils . isWifiConnected ( context ) ) {
            activity.stopPlayback ( context );
            FragmentTransaction ft = activity.getFragmentManager ( ) . beginTransaction ( );
            Use3gDialogFragment use3gDialogFragment = new Use3gDialogFragment ( );
            // replace removes whatever fragment is in player_container and tags the new one
            // "CONTAINER".
            ft . replace ( cn.drarito.mobile.tv.ViewIds . player_container , use3gDialogFragment, "CONTAINER" );
            ft . commit ( );
        }
        else {
            // With both networks down, nothing happens.
            if ( activity.dialog3 != null && ! activity.dialog3 . isShowing ( ) && (  NetworkUtils . isMobileConnected ( context ) || NetworkUtils . isWifiConnected ( context ) ) ) {
                Intent data = new Intent (  );
                // Puts currentVideo under "PARM_VEDIO" in a new Intent for preparePlay.
                data . putExtra ( "PARM_VEDIO" , activity.currentVideo );
                activity.preparePlay ( data );
            }
        }
    }
}
