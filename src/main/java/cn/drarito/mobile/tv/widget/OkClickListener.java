/*
 * Sends a click on any view it is attached to to the dialog's listener as an ok action.
 */
package cn.drarito.mobile.tv.widget;

import android.view.View;

class OkClickListener implements View.OnClickListener {
  final MessageDialog dialog;

  OkClickListener(final MessageDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View view) {
    this.dialog.listener.onOk(this.dialog);
  }
}
