/*
 * Handles the update prompt: OK starts the APK download unless one is already running, and Cancel
 * passes the force flag to the caller; both close the progress dialog.
 */
package cn.drarito.mobile.tv.download;

import android.widget.Toast;

import cn.drarito.mobile.tv.Application;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class UpdateDialogListener2 implements DialogActionListener
{

    UpdateDialogListener2(VersionUpdate versionupdate)
    {
        updater = versionupdate;
    }

    public void onOk(MessageDialog messagedialog)
    {
        // debugEnabled is true while DownloadTask runs, so a second OK only shows the loading
        // message instead of starting another download.
        if(!Application.debugEnabled)
        {
            updater.callback.onNoUpdate();
            updater.startDownload();
        } else
        {
            Toast.makeText(updater.context, updater.context.getString(StringResources.msg_is_loading), 0).show();
        }
        updater.progressDialog.cancel();
    }

    public void onCancel(MessageDialog messagedialog)
    {
        updater.callback.onForceUpdate(updater.forceUpdate);
        updater.progressDialog.cancel();
    }

    final VersionUpdate updater;
}
