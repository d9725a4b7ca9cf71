/*
 * When its button becomes checked it shows descContent and hides dramaContent. Unchecking does
 * nothing.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;
import android.widget.CompoundButton;

/** 选中"简介"时显示简介 */
class VodDetailReverseSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final VODDetailActivity activity;

	VodDetailReverseSwitchListener(VODDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.descContent.setVisibility(View.VISIBLE);
			activity.dramaContent.setVisibility(View.GONE);
		}
	}
}
