/*
 * Turns the update checker's results into VersionUpdate actions. An available update opens either
 * the download dialog or, when the APK is already on disk, the install confirmation. No update and
 * errors both end with the caller's onNoUpdate. Checks started from SETTING also close the check
 * dialog, and on no update or an error they show a toast after the delay that
 * dismissDialogAfterDelay returns.
 */
package cn.drarito.mobile.tv.download;

import android.util.Log;

import cn.drarito.update.UpdateListener;
import cn.drarito.util.StringUtils;

class DownloadCallback implements UpdateListener
{

    DownloadCallback(VersionUpdate versionupdate, UpdateTrigger updatetrigger)
    {
        updater = versionupdate;
        trigger = updatetrigger;
    }

    public void onNoUpdate()
    {
        updater.callback.onNoUpdate();
        updater.clearDownloadState();
        if(trigger == UpdateTrigger.SETTING)
        {
            LatestVersionToast latestversiontoast = new LatestVersionToast(this);
            int delay = updater.dismissDialogAfterDelay(false);
            updater.handler.postDelayed(latestversiontoast, delay);
        }
    }

    public void onUpdateAvailable(String url, String explain, boolean force)
    {
        // These are stored on the updater so that DownloadTask and the dialog listeners can read
        // the URL and force flag later.
        updater.downloadUrl = url;
        updater.forceUpdate = force;
        Log.i("VersionUpdate", (new StringBuilder()).append("forceupdate==").append(updater.forceUpdate).append(",url==").append(updater.downloadUrl).toString());
        boolean downloaded = updater.hasDownloadedApk();
        Log.i("VersionUpdate", (new StringBuilder()).append("has downloaded=").append(downloaded).toString());
        // An empty URL with nothing downloaded opens neither dialog.
        if(!StringUtils.isEmpty(updater.downloadUrl) && !downloaded)
            updater.showUpdateDialog(explain);
        else
        if(downloaded)
            updater.showConfirmDialog();
        if(trigger == UpdateTrigger.SETTING)
            updater.dismissDialogAfterDelay(true);
    }

    public void onError(Throwable throwable)
    {
        if(trigger == UpdateTrigger.SETTING)
        {
            ErrorToast errortoast = new ErrorToast(this);
            int delay = updater.dismissDialogAfterDelay(false);
            updater.handler.postDelayed(errortoast, delay);
        }
        updater.callback.onNoUpdate();
    }

    final VersionUpdate updater;
    private final UpdateTrigger trigger;
}
