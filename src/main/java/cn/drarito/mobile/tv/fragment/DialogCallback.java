/*
 * Makes a DownloadCallback2 whose onDownloadStart calls showLoginDialog on the RetryCallback's
 * fragment. onDownloadEnd is empty, and the dialog argument is ignored by both methods.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

class DialogCallback implements DownloadCallback2 {
    final RetryCallback owner;

    DialogCallback(RetryCallback r) {
        owner = r;
    }

    @Override
    public void onDownloadStart(MessageDialog v) {
        owner.fragment.showLoginDialog();
    }

    @Override
    public void onDownloadEnd(MessageDialog v) {
    }
}
