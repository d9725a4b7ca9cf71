/*
 * Acts only when what is 0 and the count in obj is zero, and then it shows the empty view and
 * disables delete-all.
 */
package cn.drarito.mobile.tv.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 适配器删除一条记录后发来剩余条数(msg 0), 没有记录时显示空提示 */
class ViewHistoryHandler extends Handler {
	final ViewHistoryActivity activity;

	ViewHistoryHandler(ViewHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// For what 0, obj must be a non-null Integer, or the cast or the unboxing throws.
		if (msg.what == 0 && ((Integer) msg.obj).intValue() == 0) {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.deleteAllButton.setEnabled(false);
		}
	}
}
