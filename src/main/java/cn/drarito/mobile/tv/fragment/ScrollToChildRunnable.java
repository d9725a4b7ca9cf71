/*
 * Scrolls ChannelFragment's scrollView so that the tab whose index is stored as tabGroup's tag is
 * visible, with 100 pixels of margin on each side.
 */
package cn.drarito.mobile.tv.fragment;

import android.graphics.Rect;
import android.view.View;

class ScrollToChildRunnable implements Runnable {
	final ChannelFragment fragment;

	ScrollToChildRunnable(ChannelFragment f) {
		fragment = f;
	}

	@Override
	public void run() {
		// The tag must be an Integer, because a null tag throws when unboxed. An out-of-range
		// index gives a null child, and then nothing scrolls.
		int index = (Integer) fragment.tabGroup.getTag();
		View child = fragment.tabGroup.getChildAt(index);
		if (child != null) {

			// tab左右各留出100的可见区域
			float startX = (int) child.getX() - 100;
			float startY = 0;
			// For example, a child at x=300 with width 120 gives a rectangle spanning 200 to 520
			// across and 0 to 90 down, in tabGroup coordinates.
			float endX = (int) child.getX() + child.getWidth() + 100;
			float endY = 90;

			Rect rect = new Rect();
			rect.bottom = (int) endY;
			rect.left = (int) startX;
			rect.right = (int) endX;
			rect.top = (int) startY;
			fragment.scrollView.requestChildRectangleOnScreen(fragment.tabGroup, rect, false);

		}
	}
}
