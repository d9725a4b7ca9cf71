/*
 * Turns GestureDetector callbacks into actions on a HorizontalListView, reading and writing its
 * fields directly. Down and fling events are passed straight to the list. Long press and single
 * tap map the touch point to a visible child and add firstItemPosition to get the adapter position
 * handed to item listeners. Scrolling marks touch scrolling, advances nextX and requests a new
 * layout.
 */
package cn.drarito.mobile.tv.widget;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;

    HorizontalGestureListener(HorizontalListView listView){
        this.listView = listView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return listView.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        listView.clearPressedChild();
        int position = listView.getChildIndex((int) e.getX(), (int) e.getY());
        if (position >= 0 && !listView.blockTouchAction) {
            View child = listView.getChildAt(position);
            AdapterView.OnItemLongClickListener listener = listView.getOnItemLongClickListener();
            if (listener != null) {
                // Turns the visible-child index into an adapter position: the third visible child
                // (index 2) with firstItemPosition 10 gives item 12, whose id is then read from
                // the adapter.
                int index = position + listView.firstItemPosition;
                boolean handled = listener.onItemLongClick(listView, child, index,
                        listView.listAdapter.getItemId(index));
                // Haptic feedback fires only when the listener reports the long press as consumed.
                if (handled) {
                    listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        listView.setTouchScrolling(true);
        listView.setCurrentScrollState(ScrollState.SCROLL_STATE_TOUCH_SCROLL);
        listView.clearPressedChild();
        // distanceX is the previous x minus the current x, so dragging left gives a positive value
        // and raises nextX. nextX gets the truncated value while handleScrollDelta gets the
        // rounded one: 12.6 adds 12 and passes 13.
        listView.nextX += (int) distanceX;
        listView.handleScrollDelta(Math.round(distanceX));
        listView.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        listView.clearPressedChild();

        AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
        View child;
        int position = listView.getChildIndex((int) ev.getX(), (int) ev.getY());
        if (position >= 0 && !listView.blockTouchAction) {
            child = listView.getChildAt(position);
            int index = position + listView.firstItemPosition;
            if (listener != null) {
                listener.onItemClick(listView, child, index, listView.listAdapter.getItemId(index));
                return true;
            }
        }

        // Reached when no child was hit, touch is blocked or no item listener is set. The view's
        // own click listener then runs, but false is returned either way.
        if (listView.clickListener != null && !listView.blockTouchAction) {
            listView.clickListener.onClick(listView);
        }
        return false;
    }
}
