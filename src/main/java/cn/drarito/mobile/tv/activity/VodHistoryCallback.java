/*
 * Sets up the resume row from the history request. A positive length shows a resume-at-episode
 * text and, when the episode adapter exists, marks each watched episode and selects the one
 * numbered equal to the length. Otherwise the row shows the last position multiplied by 1000 and
 * formatted by PushPlayerActivity.formatTime.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

import java.util.List;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.mobile.tv.StringResources;

/** 观看记录: 有记录时显示"续播", 连续剧标出看过的剧集并选中上次看的那一集 */
class VodHistoryCallback implements RequestListener {
	final VODDetailActivity activity;

	VodHistoryCallback(VODDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(RequestTag tag) {
		ViewHistoryRequest request = (ViewHistoryRequest) tag;
		Playback history = request.getViewHistory();
		// Position 0 still counts as history; only a null history or a negative position hides the
		// row.
		if (history == null || history.getPosition() < 0) {
			activity.viewHistoryView.setVisibility(View.GONE);
			return;
		}
		activity.viewHistoryView.setVisibility(View.VISIBLE);
		// The length is the value matched against episode numbers, so a length of 3 shows the di +
		// 3 + ji text and selects the episode numbered 3.
		if (history.getLength() > 0) {
			activity.viewHistoryText.setText(activity.getString(StringResources.play_continue_di) + history.getLength()
					+ activity.getString(StringResources.play_continue_ji));
			if (activity.viewHistoryItem != null) {
				List episodes = request.getHistories();
				for (int i = 0; episodes != null && i < episodes.size(); i++) {
					activity.viewHistoryItem.markWatched(((Playback) episodes.get(i)).getFolder().getId());
				}
				// The loop does not stop at a match, so if several episodes share that number the
				// last one stays selected.
				for (int i = 0; i < activity.viewHistoryItem.getCount(); i++) {
					if (activity.viewHistoryItem.getEpisode(i).getEpisode() == history.getLength()) {
						activity.viewHistoryItem.setSelectedPosition(i);
					}
				}
				activity.viewHistoryItem.notifyDataSetChanged();
			}
		} else {
			activity.viewHistoryText.setText(activity.getString(StringResources.play_continue_lastplay) + "   "
					+ PushPlayerActivity.formatTime(history.getPosition() * 1000));
		}
	}

	@Override
	public void onError2(RequestTag tag, Throwable t) {
		activity.viewHistoryView.setVisibility(View.GONE);
	}
}
