/*
 * Dialog callback offering retry or exit. The start hook calls the activity's reloadNode, and the
 * end hook finishes the activity. Neither hook closes the dialog itself.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

class ProfileRetryDialogCallback implements DownloadCallback2 {
  final ProfileCheckCallback owner;

  ProfileRetryDialogCallback(ProfileCheckCallback paramProfileCheckCallback) {
    this.owner = paramProfileCheckCallback;
  }

  public void onDownloadEnd(MessageDialog paramMessageDialog) {
    this.owner.activity.finish();
  }

  public void onDownloadStart(MessageDialog paramMessageDialog) {
    this.owner.activity.reloadNode();
  }
}
