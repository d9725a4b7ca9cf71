/*
 * Pushes the tapped local picture to the connected remote device and marks it as selected in the
 * grid. A progress bar is shown at once, and message 100 is scheduled to hide it after 2000 ms.
 * When no device is connected, that message is removed and the bar is hidden at once. Otherwise
 * the file is routed through M3u8Proxy with an image MIME type and pushed.
 */
package cn.drarito.mobile.tv.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.drarito.mobile.tv.common.PhotoModel;
import cn.drarito.mobile.tv.download.MediaScanner;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.download.ScreenUtils;
import cn.drarito.mobile.tv.fragment.PushFragment;
import com.jaldelio.playProxy.M3u8Proxy;
import com.jaldelio.playProxy.speed.ProxyCallback;

class PictureItemClickListener implements AdapterView.OnItemClickListener{
    final PushPictureActivity activity;

    PictureItemClickListener ( PushPictureActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void onItemClick (    AdapterView < ? > parent ,
                             View holder ,
                             int position ,
                             long id ) {
        activity.progressBar . setVisibility ( View . VISIBLE );
        // On a successful push the bar stays up until this delayed message reaches PictureHandler.
        activity.handler . sendEmptyMessageDelayed ( 100 , 2000 );
        // The adapter is null until PictureHandler has handled 999, so taps that come earlier skip
        // the selection mark.
        if ( activity.pictureAdapter != null ) {
            activity.pictureAdapter . setSelection ( position , holder );
        }
        if ( ! RemoteController . getInstance ( ) . isConnected ( ) ) {
            MediaScanner . ensureConnected ( activity.context );
            // The pending timeout is dropped so that it cannot fire later; the bar is hidden here
            // instead.
            activity.handler . removeMessages ( 100 );
            activity.progressBar . setVisibility ( View . GONE );
            return;
        }
        // position must index the same pictureItems list that the adapter displays.
        PhotoModel photoItem = ( PhotoModel ) activity.pictureItems . get ( position );
        String urlItem = photoItem . getData ( );
        String url = PushFragment . filePrefix + urlItem;
        try {
            M3u8Proxy . getInstance ( ) . init ( activity.context , ProxyCallback.armeabi );
            // The type is "image/" plus the text after the last dot: "a.jpg" gives "image/jpg". A
            // name with no dot makes the whole name the subtype.
            String url2 = M3u8Proxy . getInstance ( ) . getProxyUrlWithType ( url , ScreenUtils . getLocalIp ( ) , "image/" + urlItem . substring ( urlItem . lastIndexOf ( "." ) + 1 ) );
            Log . d ( "itvapp" , url2 );
            PushFragment . getPushManager ( ) . pushPicture ( url2 );
        }
        catch (    Exception e ) {
            e . printStackTrace ( );
        }
    }
}
