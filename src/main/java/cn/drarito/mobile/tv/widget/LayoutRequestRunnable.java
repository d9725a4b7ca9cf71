/*
 * Runnable that requests a new layout pass on the held HorizontalListView each time it runs.
 */
package cn.drarito.mobile.tv.widget;

class LayoutRequestRunnable implements Runnable {
  final HorizontalListView listView;

  LayoutRequestRunnable(final HorizontalListView listView) {
    this.listView = listView;
  }

  @Override
  public void run() {
    this.listView.requestLayout();
  }
}
