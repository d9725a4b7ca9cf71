/*
 * Confirmation handler for the power key: OK sends the power key code through owner.owner, the
 * remote fragment of the listener that opened the dialog, and then closes it; cancel just closes
 * it.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.common.Codes;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class PowerConfirmListener implements DialogActionListener {
    final RemoteClickListener owner;

    PowerConfirmListener(RemoteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onOk(MessageDialog dialog) {
        owner.owner.sendRemoteKey(Codes.code116);
        dialog.cancel();
    }

    @Override
    public void onCancel(MessageDialog dialog) {
        dialog.cancel();
    }
}
