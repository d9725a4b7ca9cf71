/*
 * Dialog callback for logging off. The start hook asks the activity to send the logout request,
 * and the end hook hides the loading view.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

class ProfileLoginCallback implements DownloadCallback2 {
  final LogoffCallback owner;

  ProfileLoginCallback(LogoffCallback paramLogoffCallback) {
    this.owner = paramLogoffCallback;
  }

  public void onDownloadEnd(MessageDialog paramMessageDialog) {
    // 8 is View.GONE.
    this.owner.activity.logoffLoading.setVisibility(8);
  }

  public void onDownloadStart(MessageDialog paramMessageDialog) {
    this.owner.activity.requestLogout();
  }
}
