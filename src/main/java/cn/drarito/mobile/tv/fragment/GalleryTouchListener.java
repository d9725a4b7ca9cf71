/*
 * Pauses gallery auto-scroll while a finger is down and restarts it when the finger lifts.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.MotionEvent;
import android.view.View;

class GalleryTouchListener implements View.OnTouchListener {

	final HomeFragment home;

	GalleryTouchListener(HomeFragment fragment) {
		this.home = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			home.stopAutoScroll();
			break;
		case MotionEvent.ACTION_UP:
			home.startAutoScroll();
			break;
		}
		// Returning false leaves the event unconsumed, so the gallery still scrolls and flings by
		// itself.
		return false;
	}
}
