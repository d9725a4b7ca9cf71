/*
 * Delayed step posted by PushVideoHandler. It rebuilds the grid adapter from the activity's
 * current videoList, so the grid shows the list as it stands 200 ms after the first fill.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.adapter.VideoGridAdapter;

class PushVideoLoadRunnable implements Runnable {
    final PushVideoHandler handler;

    PushVideoLoadRunnable(PushVideoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        VideoGridAdapter adapter = new VideoGridAdapter(handler.activity.activityContext, handler.activity.videoList);
        handler.activity.gridView.setAdapter(adapter);
    }
}
