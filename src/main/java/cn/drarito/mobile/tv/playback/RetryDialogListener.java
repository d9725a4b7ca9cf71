package cn.drarito.mobile.tv.playback;

import cn.drarito.mobile.tv.util.ErrorDialogListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

@SuppressWarnings("ucd")
class RetryDialogListener implements ErrorDialogListener {

    final PlayerControlListener callback;

    RetryDialogListener(PlayerControlListener listener) {
        callback = listener;
    }

    @Override
    public void onConfirm(MessageDialog d) {
        callback.player.showLoginDialog();
    }

    @Override
    public void onCancel(MessageDialog d) {
    }
}
