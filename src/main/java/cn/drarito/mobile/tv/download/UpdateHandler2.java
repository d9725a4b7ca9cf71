/*
 * Receives DownloadTask's results on the handler's looper thread. Code 101 shows a long
 * download-error toast, and 102 installs the APK and then calls saveDownloadState; other codes are
 * ignored.
 */
package cn.drarito.mobile.tv.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;

class UpdateHandler2 extends Handler
{

    UpdateHandler2(VersionUpdate versionupdate)
    {
        updater = versionupdate;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
            case 101:
                Toast.makeText(updater.context, updater.context.getString(StringResources.msg_download_error), Toast.LENGTH_LONG).show();
                break;
            case 102:
                Log.i("VersionUpdate", "download success");
                updater.installApk();
                updater.saveDownloadState();
                break;
        }

    }

    final VersionUpdate updater;
}
