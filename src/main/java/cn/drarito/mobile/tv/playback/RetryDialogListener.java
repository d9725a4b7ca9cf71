/*
 * Reacts to dialog callbacks for PlayerControlListener. The start callback opens the login dialog
 * of the listener's player; the end callback does nothing.
 */
package cn.drarito.mobile.tv.playback;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

@SuppressWarnings("ucd")
class RetryDialogListener implements DownloadCallback2 {

    final PlayerControlListener callback;

    RetryDialogListener(PlayerControlListener listener) {
        callback = listener;
    }

    @Override
    public void onDownloadStart(MessageDialog d) {
        callback.player.showLoginDialog();
    }

    @Override
    public void onDownloadEnd(MessageDialog d) {
    }
}
