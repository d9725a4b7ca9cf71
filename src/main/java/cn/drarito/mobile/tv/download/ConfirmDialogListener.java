/*
 * Handles the install confirmation dialog shown when an update APK is already downloaded: OK
 * installs it and lets the caller carry on, and Cancel hands the caller the update's force flag.
 */
package cn.drarito.mobile.tv.download;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class ConfirmDialogListener
    implements DialogActionListener
{

    ConfirmDialogListener(VersionUpdate versionupdate)
    {
        updater = versionupdate;
    }

    public void onOk(MessageDialog messagedialog)
    {
        messagedialog.cancel();
        updater.installApk();
        updater.callback.onNoUpdate();
    }

    public void onCancel(MessageDialog messagedialog)
    {
        messagedialog.cancel();
        updater.callback.onForceUpdate(updater.forceUpdate);
    }

    final VersionUpdate updater;
}
