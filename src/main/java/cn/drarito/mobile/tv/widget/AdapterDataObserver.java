/*
 * Passes adapter data notifications to a HorizontalListView. It sets the view's data flags, resets
 * it, and schedules a redraw and a new layout.
 */
package cn.drarito.mobile.tv.widget;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
  final HorizontalListView listView;

  AdapterDataObserver(final HorizontalListView listView) {
    this.listView = listView;
  }

  @Override
  public void onChanged() {
    this.listView.dataChanged = true;
    this.listView.dataValid = false;
    this.listView.reset();
    this.listView.invalidate();
    this.listView.requestLayout();
  }

  @Override
  public void onInvalidated() {
    this.listView.dataValid = false;
    this.listView.reset();
    // Unlike onChanged, an invalidated data set also clears the list and leaves dataChanged
    // untouched.
    this.listView.clear();
    this.listView.invalidate();
    this.listView.requestLayout();
  }
}
