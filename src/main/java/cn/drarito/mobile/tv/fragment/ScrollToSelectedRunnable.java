/*
 * Scrolls the tab bar so that the tab whose index is stored in the tab group's tag is visible,
 * with 100 pixels of margin on each side. VodFragment.onPageSelected sets that tag just before
 * posting this runnable.
 */
package cn.drarito.mobile.tv.fragment;

import android.graphics.Rect;
import android.view.View;

class ScrollToSelectedRunnable implements Runnable {
    final VodFragment fragment;

    ScrollToSelectedRunnable(VodFragment cf) {
      fragment = cf;
    }

    @Override
    public void run() {
      View selected = 
          fragment.tabGroup.getChildAt((Integer) fragment.tabGroup.getTag());
      if (selected != null) {
        int left = (int) selected.getX() - 100;
        int width = (int) selected.getX() + selected.getWidth() + 100;
        Rect rect = new Rect(left, 0, width, 90);
        fragment.scrollView.requestChildRectangleOnScreen(fragment.tabGroup, rect, false);
      }
    }
  }
