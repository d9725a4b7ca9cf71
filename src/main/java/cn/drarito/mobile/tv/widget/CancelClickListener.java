/*
 * Sends a click on any view it is attached to to the dialog's listener as a cancel action.
 */
package cn.drarito.mobile.tv.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final MessageDialog dialog;

  CancelClickListener(final MessageDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View view) {
    this.dialog.listener.onCancel(this.dialog);
  }
}
