/*
 * Calls onPageSelected with the activity's todayIndex, reading the index when the runnable runs
 * rather than when it was created.
 */
package cn.drarito.mobile.tv.activity;

/** 布局完成后把今天的日期标签滚到可见处 */
class ChannelScrollRunnable implements Runnable {
    final ChannelDetailActivity activity;

    ChannelScrollRunnable(ChannelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onPageSelected(activity.todayIndex);
    }
}
