/*
 * Main-thread handler that fills the video grid when PushVideoLoader sends message 999.
 */
package cn.drarito.mobile.tv.activity;

import android.os.Handler;
import android.os.Message;

import cn.drarito.mobile.tv.adapter.VideoGridAdapter;

/** 显示数据 */
class PushVideoHandler extends Handler {
    final PushVideoActivity activity;

    PushVideoHandler(PushVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 999:
                VideoGridAdapter adapter = new VideoGridAdapter(activity.activityContext, activity.videoList);
                activity.gridView.setAdapter(adapter);
                // PushVideoLoadRunnable sets a second adapter over the same list 200 ms later.
                // Messages other than 999 are ignored.
                activity.handler.postDelayed(new PushVideoLoadRunnable(this), 200L);
                break;
        }
    }
}
