/*
 * Shows a short toast with the version_error string; DownloadCallback posts it after the check
 * dialog's dismissal delay when a SETTING check fails.
 */
package cn.drarito.mobile.tv.download;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;

class ErrorToast
    implements Runnable
{

    ErrorToast(DownloadCallback downloadcallback)
    {
        callback = downloadcallback;
    }

    public void run()
    {
        Toast.makeText(callback.updater.context, callback.updater.context.getString(StringResources.version_error), 0).show();
    }

    final DownloadCallback callback;
}
