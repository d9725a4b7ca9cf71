/*
 * When run, sets VoiceSearchFragment's toastLayout to INVISIBLE, so the hint stops showing but
 * still takes up its space.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

class HideViewRunnable implements Runnable {
	final VoiceSearchFragment controller;

	HideViewRunnable(VoiceSearchFragment c) {
		controller = c;
	}

	@Override
	public void run() {
		// 隐藏提示的view
		controller.toastLayout.setVisibility(View.INVISIBLE);
	}
}
