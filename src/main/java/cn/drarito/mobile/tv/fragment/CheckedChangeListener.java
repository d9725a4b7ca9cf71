/*
 * When a compound button becomes checked and ConfigCache reports no user id, this calls
 * showLoginDialog on the fragment held by its ClassificationCallback. Unchecking does nothing.
 */
package cn.drarito.mobile.tv.fragment;

import android.widget.CompoundButton;

import cn.drarito.sdk.cache.ConfigCache;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ClassificationCallback controller;

	CheckedChangeListener(ClassificationCallback c) {
		controller = c;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (!ConfigCache.hasUserId()) {
				controller.fragment.showLoginDialog();
			}
		}

	}
}
