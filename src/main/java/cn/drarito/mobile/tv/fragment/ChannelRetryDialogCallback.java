/*
 * Dialog callback whose start hook goes through its owner to that owner's own owner and asks it to
 * show the login prompt. The end hook does nothing.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

class ChannelRetryDialogCallback implements DownloadCallback2 {
  final ChannelRetryCallback owner;

  ChannelRetryDialogCallback(ChannelRetryCallback paramChannelRetryCallback) {
    this.owner = paramChannelRetryCallback;
  }

  public void onDownloadEnd(MessageDialog paramMessageDialog) {
  }

  public void onDownloadStart(MessageDialog paramMessageDialog) {
    this.owner.owner.showLoginPrompt();
  }
}
