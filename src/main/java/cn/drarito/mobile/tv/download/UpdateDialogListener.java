/*
 * Handles the update dialog's buttons. Both buttons close the dialog, and OK also asks the system
 * to open the APK at the owning handler's apkPath for installation.
 */
package cn.drarito.mobile.tv.download;

import android.content.Intent;
import android.net.Uri;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

import java.io.File;

class UpdateDialogListener implements DialogActionListener {
    
    @Override
    public void onOk(MessageDialog dialog) {
        dialog.cancel();
        Intent intent = new Intent();
        // Needed because startActivity is called on a stored Context rather than on an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(owner.owner.apkPath)),
                "application/vnd.android.package-archive");
        owner.owner.context.startActivity(intent);
    }
    
    @Override
    public void onCancel(MessageDialog dialog) {
        dialog.cancel();
    }
    
    final UpdateHandler owner;
    
    UpdateDialogListener(UpdateHandler handler) {
        owner = handler;
    }
}
