/*
 * Shows a short toast with the version_lastest string; DownloadCallback posts it after the check
 * dialog's dismissal delay when a SETTING check finds no update.
 */
package cn.drarito.mobile.tv.download;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;

class LatestVersionToast
    implements Runnable
{

    LatestVersionToast(DownloadCallback downloadcallback)
    {
        callback = downloadcallback;
    }

    public void run()
    {
        Toast.makeText(this.callback.updater.context, this.callback.updater.context.getString(StringResources.version_lastest), 0).show();
    }

    final DownloadCallback callback;
}
