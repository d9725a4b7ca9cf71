/*
 * Downloads the update APK on a background thread and reports back through the VersionUpdate's
 * handler. It sends message 102 after the whole body is written, and 101 on a non-200 status, an
 * unknown length or any exception. The shared debugEnabled flag stays true while a download runs,
 * and UpdateDialogListener2 checks it before starting another. Progress percentages go to the
 * notification on the UI thread.
 */
package cn.drarito.mobile.tv.download;

import android.os.AsyncTask;
import android.os.Environment;

import cn.drarito.mobile.tv.Application;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadTask extends AsyncTask
{

    DownloadTask(VersionUpdate versionupdate)
    {
        updater = versionupdate;
    }

    protected Void download(Void params[])
    {

        try
        {
            Application.debugEnabled = true;
            // External storage gets its own folder, created if missing; otherwise the app's
            // private files directory is used.
            if(updater.isSdCardMounted())
            {
                updater.downloadDir = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getPath()).append("/itv_client/download").toString();
                File file = new File(updater.downloadDir);
                if(!file.exists())
                    file.mkdirs();
            } else
            {
                updater.downloadDir = updater.context.getFilesDir().getAbsolutePath();
            }
            updater.apkFile = new File(updater.downloadDir, "itv_client.apk");
            // Clears any earlier APK before the new download starts.
            updater.apkFile.delete();
            HttpGet httpget = new HttpGet(VersionUpdate.downloadUrl);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpresponse = httpclient.execute(httpget);
            if(httpresponse.getStatusLine().getStatusCode() == 200)
            {
                BufferedInputStream bufferedinputstream = new BufferedInputStream(httpresponse.getEntity().getContent());
                updater.contentLength = httpresponse.getEntity().getContentLength();
                // A negative length means the server gave none, and since percentages divide by
                // it, such a response is treated as a failure.
                if(updater.contentLength >= 0L)
                {
                    FileOutputStream fileoutputstream;
                    if(updater.isSdCardMounted())
                        fileoutputstream = new FileOutputStream(updater.apkFile);
                    else
                        fileoutputstream = updater.context.openFileOutput("itv_client.apk", 0);
                    byte buffer[] = new byte[1024];
                    do
                    {
                        int read = bufferedinputstream.read(buffer);
                        // At end of stream the file is flushed and closed before message 102 is
                        // sent, so the installer sees the complete APK.
                        if(read == -1)
                        {
                            fileoutputstream.flush();
                            fileoutputstream.close();
                            bufferedinputstream.close();
                            Application.debugEnabled = false;
                            updater.handler.sendEmptyMessage(102);
                            break;
                        }
                        updater.downloadedBytes += read;
                        fileoutputstream.write(buffer, 0, read);
                        // For example, 512 of 2048 bytes gives 25; only the percentage is
                        // published.
                        int percent = (int)((100D * (double)updater.downloadedBytes) / (double)updater.contentLength);
                        publishProgress(new Integer[] {
                            Integer.valueOf(percent)
                        });
                    } while(true);
                } else
                {
                    Application.debugEnabled = false;
                    updater.handler.sendEmptyMessage(101);
                }
            } else
            {
                Application.debugEnabled = false;
                updater.handler.sendEmptyMessage(101);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            Application.debugEnabled = false;
            updater.handler.sendEmptyMessage(101);
        }
        return null;
    }

    protected void showProgress(Integer values[])
    {
        // Runs on the UI thread and updates the notification only when the percentage changes and
        // the download hasn't been cancelled, so repeated chunks at the same percent cost nothing.
        if(updater.progress != values[0] && !updater.cancelled)
        {
            updater.updateNotificationProgress(values[0]);
            updater.progress = values[0].intValue();
        }
    }

    /**
     * The raw AsyncTask signature is bridged to the typed download and showProgress methods.
     */
    @Override
    protected Object doInBackground(Object params[])
    {
        return download((Void[])params);
    }

    @Override
    protected void onProgressUpdate(Object values[])
    {
        showProgress((Integer[])values);
    }

    final VersionUpdate updater;
}
