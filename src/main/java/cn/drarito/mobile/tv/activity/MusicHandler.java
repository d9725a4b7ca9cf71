/*
 * Handles the completion message for the music list on the handler's own looper. MusicLoadRunnable
 * fills activity.musicItems and then sends what 999; this handler then wraps that list in a
 * MusicListAdapter and attaches it to activity.musicList.
 */
package cn.drarito.mobile.tv.activity;

import android.os.Handler;
import android.os.Message;

import cn.drarito.mobile.tv.adapter.MusicListAdapter;

class MusicHandler extends Handler {

    final PushMusicActivity activity;

    MusicHandler ( PushMusicActivity activity ) {
        this . activity = activity;
    }

    @Override
    public void handleMessage (    Message msg ) {
        // Any other message code is ignored. The loader only stores the list and posts 999, so the
        // view itself is changed only here.
        switch ( msg . what ){
            // 音乐列表加载完成
            case 999 :
                MusicListAdapter imgAdapter = new MusicListAdapter ( activity.context , activity.musicItems );
                activity.musicList . setAdapter ( imgAdapter );

                break;
            default :
                break;
        }
    }
}
