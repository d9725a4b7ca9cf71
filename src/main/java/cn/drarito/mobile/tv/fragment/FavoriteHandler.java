/*
 * Shows the favorites "no data" text when a message carries the tag 0.
 */
package cn.drarito.mobile.tv.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FavoriteHandler extends Handler {
	final FavoriteFragment favoriteFragment;

	FavoriteHandler(FavoriteFragment fragment) {
		this.favoriteFragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must hold an Integer. Any tag other than 0 leaves the text as it is.
		int tag = (Integer) msg.obj;
		if (tag == 0) {
			favoriteFragment.noDataText.setVisibility(View.VISIBLE);
		}
	}
}
