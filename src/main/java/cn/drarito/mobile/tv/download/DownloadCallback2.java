/*
 * Callback pair that receives a MessageDialog when a download starts and when it ends.
 */
package cn.drarito.mobile.tv.download;

import cn.drarito.mobile.tv.widget.MessageDialog;

public interface DownloadCallback2 {
    void onDownloadEnd(MessageDialog messageDialog);

    void onDownloadStart(MessageDialog messageDialog);
}
