/*
 * Scans the device for videos into the activity's list, then sends message 999 so the handler
 * builds the grid. The list is assigned before the message goes out.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.MediaScanner;

class PushVideoLoader implements Runnable {
    final PushVideoActivity activity;

    PushVideoLoader(PushVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoList = MediaScanner.listVideos(activity.activityContext);
        activity.handler.sendEmptyMessage(999);
    }
}
