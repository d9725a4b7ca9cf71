/*
 * Handles the history-list load, and both outcomes hide the progress bar. Success hides the
 * try-again view and shows either the list, with delete-all enabled, or the empty view, and
 * failure shows the try-again view.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

import java.util.List;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ViewHistoryRequest;

/** 观看记录列表加载回调 */
class ViewHistoryLoadCallback implements RequestListener {
	final ViewHistoryActivity activity;

	ViewHistoryLoadCallback(ViewHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(RequestTag tag) {
		activity.progressBar.setVisibility(View.GONE);
		activity.tryAgainView.setVisibility(View.GONE);
		List histories = ((ViewHistoryRequest) tag).getHistories();
		if (histories != null && !histories.isEmpty()) {
			activity.emptyView.setVisibility(View.GONE);
			activity.historyItems = histories;
			activity.historyAdapter.setItems(histories);
			activity.historyList.setAdapter(activity.historyAdapter);
			activity.deleteAllButton.setEnabled(true);
		} else {
			// A null list and an empty list are treated alike; the adapter is detached so no stale
			// rows remain.
			activity.historyList.setAdapter(null);
			activity.deleteAllButton.setEnabled(false);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onError2(RequestTag tag, Throwable t) {
		activity.progressBar.setVisibility(View.GONE);
		activity.tryAgainView.setVisibility(View.VISIBLE);
	}
}
