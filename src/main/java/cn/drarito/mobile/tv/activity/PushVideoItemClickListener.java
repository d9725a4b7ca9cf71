/*
 * Pushes a tapped local video to the connected remote device through a local M3u8 proxy, then
 * opens the push player. Without a connection it only starts a reconnect and returns. Any
 * exception while proxying or pushing is printed, and the player is not opened.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.drarito.mobile.tv.fragment.PushFragment;
import cn.drarito.mobile.tv.common.PhotoModel;
import cn.drarito.mobile.tv.download.MediaScanner;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.download.ScreenUtils;

import com.jaldelio.playProxy.M3u8Proxy;
import com.jaldelio.playProxy.speed.ProxyCallback;

/** item点击事件 */
class PushVideoItemClickListener implements AdapterView.OnItemClickListener {
    final PushVideoActivity activity;

    PushVideoItemClickListener(PushVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (!RemoteController.getInstance().isConnected()) {
            MediaScanner.ensureConnected(activity.activityContext);
            return;
        }
        // Entries in videoList must be PhotoModel objects, or this cast throws.
        String data = ((PhotoModel) activity.videoList.get(position)).getData();
        String url = PushFragment.filePrefix + data;
        Log.d("moon", data);
        try {
            M3u8Proxy.getInstance().init(activity.activityContext, ProxyCallback.armeabi);
            // The MIME type comes from the text after the last dot, e.g. "clip.mp4" gives
            // "video/mp4". With no dot, lastIndexOf gives -1, so the whole name is used.
            String proxyUrl = M3u8Proxy.getInstance().getProxyUrlWithType(url, ScreenUtils.getLocalIp(), "video/" + data.substring(data.lastIndexOf(".") + 1));
            Log.d("moon", proxyUrl);
            PushFragment.getPushManager().pushVideo(proxyUrl);
            PushFragment.getPushManager().setRemoteEnabled(true);
            // Shared static state for PushPlayerActivity: the whole list, the tapped index and
            // video rather than audio mode. All of it is set before the intent is sent.
            PushPlayerActivity.playlist = activity.videoList;
            PushPlayerActivity.currentIndex = position;
            PushPlayerActivity.audioMode = false;
            //跳转到播放器
            Intent intent = new Intent(activity.activityContext, cn.drarito.mobile.tv.activity.PushPlayerActivity.class);
            activity.activityContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
