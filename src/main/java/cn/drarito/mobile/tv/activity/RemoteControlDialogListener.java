/*
 * Dialog actions for the remote control screen: OK dismisses the dialog and opens the connect
 * dialog, and cancel changes nothing.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class RemoteControlDialogListener implements DialogActionListener {
    final RemoteControlActivity activity;

    RemoteControlDialogListener(RemoteControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(MessageDialog dialog) {
        dialog.cancel();
        activity.showConnectDialog();
    }

    @Override
    public void onCancel(MessageDialog dialog) {
    }
}
