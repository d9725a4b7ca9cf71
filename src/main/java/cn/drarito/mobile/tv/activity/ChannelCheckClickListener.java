/*
 * Passes the clicked view's id to radioTabGroup.check, which fires the group's checked-change
 * listener as if that button had been tapped. Checking an id that is already checked does nothing.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

/** "今天"标签不是RadioButton, 点击时手动选中 */
class ChannelCheckClickListener implements View.OnClickListener {
    final ChannelDetailActivity activity;

    ChannelCheckClickListener(ChannelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.radioTabGroup.check(v.getId());
    }
}
