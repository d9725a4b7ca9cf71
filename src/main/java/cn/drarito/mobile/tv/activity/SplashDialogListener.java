/*
 * Dialog callback for the splash navigation step: onDownloadStart shows the exit dialog, and
 * onDownloadEnd does nothing.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

class SplashDialogListener implements DownloadCallback2 {

    final SplashNavigateCallback callback;

    SplashDialogListener(SplashNavigateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloadStart(MessageDialog paramMessageDialog) {
        callback.activity.showExitDialog();//弹出退出框
    }

    @Override
    public void onDownloadEnd(MessageDialog dialog) {
    }
}
