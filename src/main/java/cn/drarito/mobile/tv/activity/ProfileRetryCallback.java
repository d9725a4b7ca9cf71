/*
 * Dialog callback whose hooks both cancel the dialog. The start hook then opens the activity's
 * logoff dialog, so that prompt appears only after this one closes.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

class ProfileRetryCallback implements DownloadCallback2 {
  final ProfileCancelCallback owner;

  ProfileRetryCallback(ProfileCancelCallback paramProfileCancelCallback) {
    this.owner = paramProfileCancelCallback;
  }

  public void onDownloadEnd(MessageDialog paramMessageDialog) {
    paramMessageDialog.cancel();
  }

  public void onDownloadStart(MessageDialog paramMessageDialog) {
    paramMessageDialog.cancel();
    this.owner.activity.showLogoffDialog();
  }
}
