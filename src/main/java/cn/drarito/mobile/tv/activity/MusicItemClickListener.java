/*
 * Pushes the tapped local audio file to the connected remote player and opens PushPlayerActivity
 * in audio mode. The file path is prefixed, then routed through the local M3u8Proxy with an audio
 * MIME type built from its extension. Before the activity starts, the whole list and the tapped
 * index are handed over through static fields.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.drarito.mobile.tv.common.PhotoModel;
import cn.drarito.mobile.tv.download.MediaScanner;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.download.ScreenUtils;
import cn.drarito.mobile.tv.fragment.PushFragment;
import com.jaldelio.playProxy.M3u8Proxy;
import com.jaldelio.playProxy.speed.ProxyCallback;

class MusicItemClickListener implements AdapterView.OnItemClickListener{
    final PushMusicActivity activity;

    MusicItemClickListener ( PushMusicActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void onItemClick (    AdapterView < ? > parent ,
                             View holder ,
                             int position ,
                             long id ) {
        // If no remote device is connected, only the connection prompt runs and nothing is pushed
        // or opened.
        if ( ! RemoteController . getInstance ( ) . isConnected ( ) ) {
            MediaScanner . ensureConnected ( activity.context );
            return;
        }
        // position indexes musicItems directly, so this list must be the same one the adapter was
        // built from.
        PhotoModel photoItem = ( PhotoModel ) activity . musicItems . get ( position );
        String urlItem = photoItem . getData ( );
        String url = PushFragment . filePrefix + urlItem;
        try {
            // The proxy is initialised again on every tap, before the proxy URL is requested.
            M3u8Proxy . getInstance ( ) . init ( activity.context , ProxyCallback.armeabi );
            // The type is "audio/" plus the text after the last dot: "song.mp3" gives "audio/mp3".
            // A name with no dot gives lastIndexOf -1, so substring(0) uses the whole name.
            String url2 = M3u8Proxy . getInstance ( ) . getProxyUrlWithType ( url , ScreenUtils . getLocalIp ( ) , "audio/"
                    + urlItem . substring ( urlItem . lastIndexOf ( "." ) + 1 ) );
            PushFragment . getPushManager ( ) . pushMusic ( url2 );
            PushFragment . getPushManager ( ) . setRemoteEnabled ( true );
            // These statics must be set before startActivity so that PushPlayerActivity finds the
            // playlist, index and mode when it starts.
            PushPlayerActivity . playlist = activity . musicItems;
            PushPlayerActivity . currentIndex = position;
            PushPlayerActivity . audioMode = true;
            Intent intent = new Intent ( activity.context , PushPlayerActivity . class );
            activity.context . startActivity ( intent );
        }
        catch ( Exception e ) {
            e . printStackTrace ( );
        }
    }
}
