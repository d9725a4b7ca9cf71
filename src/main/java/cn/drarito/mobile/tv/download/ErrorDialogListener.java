/*
 * Handles the error dialog's buttons through the static serverHandler and activity that
 * DialogFactory.showErrorDialog stored when it created this listener.
 */
package cn.drarito.mobile.tv.download;

import cn.drarito.mobile.tv.activity.SplashActivity;
import cn.drarito.mobile.tv.heartbeat.HeartbeatManager;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class ErrorDialogListener
    implements DialogActionListener
{

    ErrorDialogListener()
    {
    }

    public void onOk(MessageDialog messagedialog)
    {
        messagedialog.cancel();
        DialogFactory.serverHandler.onDownloadStart(messagedialog);
    }

    public void onCancel(MessageDialog messagedialog)
    {
        messagedialog.cancel();
        DialogFactory.serverHandler.onDownloadEnd(messagedialog);
        // Outside SplashActivity, cancel only closes the dialog and notifies the handler; the app
        // keeps running.
        if(DialogFactory.activity != null && (DialogFactory.activity instanceof SplashActivity))
            // A click count of five opens the server selection list instead of quitting
            if(messagedialog.getClickCount() == 5)
            {
                DialogFactory.createServerDialog(DialogFactory.activity).show();
            } else
            {
                DialogFactory.activity.finish();
                HeartbeatManager.getInstance().finishAllActivities();
            }
    }
}
