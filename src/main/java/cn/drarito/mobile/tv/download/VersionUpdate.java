/*
 * Runs the app's self-update flow. checkUpdate asks UpdateChecker for a newer version, optionally
 * while a check dialog stays up for at least three seconds, and results arrive in a
 * DownloadCallback that holds this object. The prompt dialogs, DownloadTask and a status-bar
 * progress notification all work through this object's fields. A finished download is recorded in
 * ParentalStore under app_type, file_path, file_downloaded and file_size, so hasDownloadedApk can
 * reuse it. installApk then hands the file to the system installer unless cancelled is set.
 */
package cn.drarito.mobile.tv.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.StyleResources;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.update.UpdateChecker;
import cn.drarito.util.StringUtils;

import java.io.File;

public class VersionUpdate {
    Context context;
    int progress;
    private Notification notification;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    MessageDialog progressDialog;
    Dialog checkDialog;
    /**
     * Static, so its value is shared by every VersionUpdate instance.
     */
    static String downloadUrl;
    File apkFile;
    long contentLength;
    int downloadedBytes;
    Handler handler;
    /**
     * Set by showCheckDialog; dismissDialogAfterDelay measures the three-second minimum from this
     * time.
     */
    private long dialogShowTime;
    UpdateCallback callback;
    boolean forceUpdate;
    String downloadDir;
    /**
     * Once set, installApk starts nothing and updateNotificationProgress removes the notification.
     */
    boolean cancelled;

    /**
     * The context is cast to Activity for the update dialog, so any other Context throws
     * ClassCastException here.
     */
    public VersionUpdate(Context context)
    {
        this.dialogShowTime = 0L;
        this.handler = new UpdateHandler2(this);
        this.forceUpdate = false;
        this.downloadDir = "";
        this.cancelled = false;
        this.context = context;
        this.progressDialog = DialogFactory.createMessageDialog((Activity)this.context, new UpdateDialogListener2(this));
        initNotification();
    }

    // Keeps the check dialog visible for at least three seconds; returns the remaining delay.
    int dismissDialogAfterDelay(boolean immediately)
    {
        int time=0;
        // checkDialog is created only in showCheckDialog, so that method must have run first.
        if(immediately)
        {
            this.checkDialog.dismiss();
        } else
        {
            // Shown 1200 ms ago gives 1800, so DismissDialogTask is posted for 1800 ms and 1800 is
            // returned. Shown 3500 ms ago gives -500, so the dialog closes now and 0 is returned.
            // Exactly 0 still goes through a posted task.
            int remaining = (int)(3000L - (System.currentTimeMillis() - dialogShowTime));
            if(remaining < 0)
                checkDialog.dismiss();
            else
            {
                handler.postDelayed(new DismissDialogTask(this), remaining);
                time = remaining;
            }
        }
        return time;
    }

    /**
     * Reuses the single dialog built in the constructor, whose buttons go to
     * UpdateDialogListener2; its text and buttons are set after show.
     */
    final void showUpdateDialog(String explain)
    {
        this.progressDialog.show();
        this.progressDialog.setTitleText(this.context.getString(StringResources.update_title));
        this.progressDialog.setContentText(explain);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setOkText(this.context.getString(StringResources.btn_download));
        this.progressDialog.setCancelText(this.context.getString(StringResources.btn_cancel));
    }

    /**
     * Builds a new dialog on each call, with cancelable and back dismissal turned off; its buttons
     * go to ConfirmDialogListener.
     */
    final void showConfirmDialog()
    {
        MessageDialog dialog = DialogFactory.createMessageDialog((Activity)context, new ConfirmDialogListener(this));
        dialog.setCancelable(false);
        dialog.setDismissOnBack(false);
        dialog.setTitleText(this.context.getString(StringResources.update_title));
        dialog.setContentText(this.context.getString(StringResources.update_alert));
        dialog.setOkText(this.context.getString(StringResources.btn_sure));
        dialog.setCancelText(this.context.getString(StringResources.btn_cancel));
        dialog.show();
    }

    final void startDownload()
    {
        (new DownloadTask(this)).execute(new Void[0]);
    }

    final boolean isSdCardMounted()
    {
        return Environment.getExternalStorageState().equals("mounted");
    }

    final void installApk()
    {
        try
        {
            // Nothing is launched when cancelled is set, and a failure to start the installer is
            // only printed.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(this.apkFile), "application/vnd.android.package-archive");
            intent.setFlags(0x10000000);
            if(!this.cancelled)
                this.context.startActivity(intent);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    final void saveDownloadState()
    {
        // Records what hasDownloadedApk later checks: the manifest meta-data "apptype", the
        // download directory, a done flag and apkFile's current length. apkFile must already point
        // at the finished file. If the meta-data lookup fails, the app type stays empty.
        String appType = "";
        try
        {
            ApplicationInfo applicationinfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128);
            appType = applicationinfo.metaData.getString("apptype");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        ParentalStore.getInstance(this.context).setString("app_type", appType);
        ParentalStore.getInstance(this.context).setString("file_path", this.downloadDir);
        ParentalStore.getInstance(this.context).setBoolean("file_downloaded", true);
        ParentalStore.getInstance(this.context).setLong("file_size", Long.valueOf(this.apkFile.length()));
    }

    final void clearDownloadState()
    {
        // Deletes itv_client.apk from the stored directory, if present, and resets all four keys;
        // with file_downloaded false, hasDownloadedApk then returns false.
        String path = ParentalStore.getInstance(this.context).getString("file_path", "");
        File file = new File(path, "itv_client.apk");
        if(file.exists())
            file.delete();
        ParentalStore.getInstance(this.context).setString("app_type", "");
        ParentalStore.getInstance(this.context).setString("file_path", "");
        ParentalStore.getInstance(this.context).setBoolean("file_downloaded", false);
        ParentalStore.getInstance(this.context).setLong("file_size", Long.valueOf(0L));
    }

    final boolean hasDownloadedApk()
    {
        boolean flag = false;
        try
        {
            boolean downloaded = ParentalStore.getInstance(this.context).getBoolean("file_downloaded", false);
            String path = ParentalStore.getInstance(this.context).getString("file_path", "");
            String savedAppType = ParentalStore.getInstance(this.context).getString("app_type", "");
            long savedSize = ParentalStore.getInstance(this.context).getLong("file_size", 0L);
            String appType = "";
            try
            {
                ApplicationInfo applicationinfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128);
                appType = applicationinfo.metaData.getString("apptype");
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            // apkFile is set to this path whether or not the check passes, so a later installApk
            // targets it.
            this.apkFile = new File(path, "itv_client.apk");
            // A saved size of 5000000 with a 4200000-byte file gives false, as does a saved app
            // type that differs from this build's.
            if(downloaded && this.apkFile.exists() && savedSize == this.apkFile.length() && savedAppType.equals(appType))
                flag = true;
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
        return flag;
    }

    /**
     * The dialog is created once and reused, and each call restarts the three-second minimum.
     */
    public void showCheckDialog() {
        if (this.checkDialog == null) {
            this.checkDialog = new Dialog(this.context, StyleResources.NoTitleDialog);
            this.checkDialog.setContentView(LayoutRes.dialog_checkupdate);
        }
        this.dialogShowTime = System.currentTimeMillis();
        this.checkDialog.show();
    }

    /**
     * Every update uses notification id 8537, so it replaces a single entry. Below 100 the
     * percentage is posted; at 100 or above, or once cancelled, the entry is removed. For example,
     * 45 shows "45%" and 100 clears it.
     */
    public void updateNotificationProgress(int precent) {
        if (!cancelled) {
            notification.setLatestEventInfo(context, context.getResources().getString(StringResources.version_loading_name), precent + "%", pendingIntent);
            if (100 > precent && !cancelled) {
                notificationManager.notify(8537, notification);
            } else {
                notificationManager.cancel(8537);
            }
        } else {
            notificationManager.cancel(8537);
        }
    }

    public void checkUpdate(UpdateTrigger trigger, UpdateCallback callback)
    {
        // A null trigger returns before the callback is stored, so the caller gets no result.
        if(trigger == null)
            return;
        this.callback = callback;
        if(trigger == UpdateTrigger.SETTING)
            showCheckDialog();
        String upgradeDomain = ConfigCache.getValue("cn.drarito.api.config.domain.UPGRADE");
        // With no upgrade domain configured, onNoUpdate is called at once, so callback must not be
        // null.
        if(StringUtils.isEmpty(upgradeDomain))
        {
            this.callback.onNoUpdate();
        } else
        {
            String nodeId = ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID");
            UpdateChecker.launch(this.context, upgradeDomain, nodeId, new DownloadCallback(this, trigger));
        }
    }

    /**
     * The PendingIntent wraps an empty Intent, and "0%" is the initial text;
     * updateNotificationProgress only changes the text and posts or cancels this notification.
     */
    public void initNotification()
    {
        notificationManager = (NotificationManager)context.getSystemService("notification");
        int icon = DrawableResources.ic_launcher;
        CharSequence tickerText = context.getText(StringResources.app_name);
        long when = System.currentTimeMillis();
        notification = new Notification(icon, tickerText, when);
        notification.flags = 16;
        Intent intent = new Intent();
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, context.getResources().getString(StringResources.version_loading_name), "0%", pendingIntent);
    }

}
