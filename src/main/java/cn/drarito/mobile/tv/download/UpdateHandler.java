/*
 * Handles messages on the thread whose looper this Handler was created with. For message 1 it
 * replaces any showing dialog with a fresh update prompt, built from the owning UpdateChecker's
 * context.
 */
package cn.drarito.mobile.tv.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.drarito.mobile.tv.StringResources;

class UpdateHandler extends Handler {
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            // Cancels a dialog that is still showing, so repeated ready notifications leave only
            // one prompt.
            if (owner.dialog != null && owner.dialog.isShowing()) {
                owner.dialog.cancel();
                owner.dialog = null;
            }
            
            // 更新提示框
            owner.dialog = DialogFactory.createMessageDialog((Activity) owner.context, new UpdateDialogListener(this));
            // With neither cancel nor back able to dismiss it, the dialog closes only through its
            // buttons.
            owner.dialog.setCancelable(false);
            owner.dialog.setDismissOnBack(false);
            owner.dialog.setTitleText(owner.context.getString(StringResources.update_title));
            owner.dialog.setContentText(owner.context.getString(StringResources.update_alert));
            owner.dialog.setOkText(owner.context.getString(StringResources.btn_sure));
            owner.dialog.setCancelText(owner.context.getString(StringResources.btn_cancel));
            owner.dialog.show();
            break;
        }
    }
    
    final UpdateChecker owner;
    
    UpdateHandler(UpdateChecker checker) {
        super();
        owner = checker;
    }
}
