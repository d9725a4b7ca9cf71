/*
 * Fills the activity's drama grid from a loaded Folder and turns taps into playback; onSuccess
 * installs the adapter that onItemClick later reads, so clicks only arrive after a successful
 * load.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;
import cn.drarito.mobile.tv.adapter.DramaAdapter;

/** 剧集列表加载完成后显示剧集, 点击剧集播放 */
class VodListSubscriber extends LoadCallbackBase implements AdapterView.OnItemClickListener {
	final VODDetailActivity activity;

	VodListSubscriber(VODDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		// A null result leaves the grid untouched; otherwise the result is cast to Folder and its
		// children back a new adapter that also becomes the grid's click target.
		if (obj != null) {
			activity.viewHistoryItem = new DramaAdapter(activity, ((Folder) obj).getChildren());
			activity.dramaGrid.setAdapter(activity.viewHistoryItem);
			activity.dramaGrid.setOnItemClickListener(this);
			// 有了剧集后再取一次观看记录, 标出看过的剧集
			activity.queryViewHistory();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.viewHistoryItem.setSelectedPosition(position);
		// The tapped position is marked in the adapter first, then its episode plays with the mode
		// that asks before continuing.
		activity.playVod(activity.viewHistoryItem.getEpisode(position), ContinueMode.SHOWCONFIMCONTINUE);
	}
}
