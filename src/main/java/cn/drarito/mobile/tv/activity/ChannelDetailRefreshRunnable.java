/*
 * Timed refresh for the channel detail screen: it switches to today's tab first and then schedules
 * the next day refresh.
 */
package cn.drarito.mobile.tv.activity;

/** 定点刷新回调 */
class ChannelDetailRefreshRunnable implements Runnable {

    final ChannelDetailActivity activity;

    ChannelDetailRefreshRunnable(ChannelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.swapTodayTab();
        activity.scheduleDayRefresh();
    }
}
