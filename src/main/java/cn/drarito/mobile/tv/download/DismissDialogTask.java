/*
 * A Runnable that dismisses the VersionUpdate's check dialog, so it can be posted to a handler.
 */
package cn.drarito.mobile.tv.download;

class DismissDialogTask
    implements Runnable
{

    DismissDialogTask(VersionUpdate versionupdate)
    {
        updater = versionupdate;
    }

    public void run()
    {
        updater.checkDialog.dismiss();
    }

    final VersionUpdate updater;
}
