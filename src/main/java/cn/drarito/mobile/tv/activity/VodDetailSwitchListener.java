/*
 * When its button becomes checked it shows dramaContent and hides descContent. Unchecking leaves
 * both views as they are.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;
import android.widget.CompoundButton;

/** 选中"剧集"时显示剧集列表 */
class VodDetailSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final VODDetailActivity activity;

	VodDetailSwitchListener(VODDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.dramaContent.setVisibility(View.VISIBLE);
			activity.descContent.setVisibility(View.GONE);
		}
	}
}
