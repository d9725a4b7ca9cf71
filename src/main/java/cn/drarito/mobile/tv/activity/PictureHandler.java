/*
 * Finishes the picture grid's loading on the handler's looper. On 999, sent by
 * PictureLoadRunnable, it builds the adapter, keeps it on the activity so that click handling can
 * mark a selection, and hides the progress bar 200 ms later. On 100 it hides the progress bar at
 * once.
 */
package cn.drarito.mobile.tv.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.drarito.mobile.tv.adapter.PictureGridAdapter;

class PictureHandler extends Handler {

    final PushPictureActivity activity;

    PictureHandler ( PushPictureActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void handleMessage (    Message msg ) {
        switch ( msg . what ){
            // 图片列表加载完成
            case 999 :
                // The adapter is stored on the activity because PictureItemClickListener calls
                // setSelection on it; until this runs the field stays null.
                activity.pictureAdapter = new PictureGridAdapter ( activity.context , activity.pictureItems );
                activity.pictureGrid . setAdapter ( activity.pictureAdapter );
                activity.handler . postDelayed ( new PictureHideRunnable ( this ) , 200 );
                break;
            // 100 is sent with a delay of 2000 ms by PictureItemClickListener, as a timeout that
            // hides the spinner after a push.
            case 100 :
                activity.progressBar . setVisibility ( View . GONE );
                break;
            default :
                break;
        }
    }
}
