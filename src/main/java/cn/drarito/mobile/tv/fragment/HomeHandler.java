/*
 * Receives RefreshTask's messages and advances the home hot-link gallery one item per message.
 */
package cn.drarito.mobile.tv.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

class HomeHandler extends Handler {
	final HomeFragment home;

	HomeHandler(HomeFragment fragment) {
		this.home = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// A right-key press moves the Gallery to its next item. Message codes other than 0 are
			// ignored.
			home.hotLinkGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			break;
		}
	}
}
