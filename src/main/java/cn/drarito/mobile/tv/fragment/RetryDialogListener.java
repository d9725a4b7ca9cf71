/*
 * Download callback whose start event calls showLoginDialog on the OperationCallback's owner; the
 * end event and the dialog argument are ignored.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

class RetryDialogListener implements DownloadCallback2 {
    final OperationCallback owner;

    RetryDialogListener(OperationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(MessageDialog dialog) {
        owner.owner.showLoginDialog();
    }

    @Override
    public void onDownloadEnd(MessageDialog dialog) {
    }
}
