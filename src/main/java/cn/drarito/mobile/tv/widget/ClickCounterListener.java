/*
 * Counts clicks on a dialog by adding one to the dialog's clickCount field per click; nothing else
 * happens.
 */
package cn.drarito.mobile.tv.widget;

import android.view.View;

class ClickCounterListener implements View.OnClickListener {
  final MessageDialog dialog;

  ClickCounterListener(final MessageDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View view) {
    this.dialog.clickCount = this.dialog.clickCount + 1;
  }
}
