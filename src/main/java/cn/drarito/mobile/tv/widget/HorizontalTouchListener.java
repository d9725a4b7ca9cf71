/*
 * Sends every touch on the view to the list's gestureDetector and returns its result as whether
 * the event was consumed.
 */
package cn.drarito.mobile.tv.widget;

import android.view.MotionEvent;
import android.view.View;

class HorizontalTouchListener implements View.OnTouchListener {
    final HorizontalListView listView;

    HorizontalTouchListener(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return listView.gestureDetector.onTouchEvent(ev);
    }
}
