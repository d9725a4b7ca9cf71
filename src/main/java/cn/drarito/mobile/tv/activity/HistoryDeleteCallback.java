/*
 * On success it empties historyItems, removes the list adapter, shows the empty view and shows a
 * success toast. On error it re-enables the delete-all button so the user can try again.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;
import android.widget.Toast;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.mobile.tv.StringResources;

/** 清空观看记录回调 */
class HistoryDeleteCallback implements RequestListener {
	final ViewHistoryActivity activity;

	HistoryDeleteCallback(ViewHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(RequestTag tag) {
		activity.historyItems.clear();
		// A null adapter removes the rows at once, without a data-change notice.
		activity.historyList.setAdapter(null);
		activity.emptyView.setVisibility(View.VISIBLE);
		Toast.makeText(activity, StringResources.delete_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError2(RequestTag tag, Throwable t) {
		activity.deleteAllButton.setEnabled(true);
		Toast.makeText(activity, StringResources.delete_fail, Toast.LENGTH_SHORT).show();
	}
}
