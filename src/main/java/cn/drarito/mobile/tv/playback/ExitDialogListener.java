/*
 * Answers the player's exit dialog. OK closes the dialog and restarts playback through the player
 * fragment. Cancel closes it and finishes the hosting activity.
 */
package cn.drarito.mobile.tv.playback;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

@SuppressWarnings("ucd")
class ExitDialogListener implements DialogActionListener {

    final PlayerControllerFragment player;

    ExitDialogListener(PlayerControllerFragment p){
        player=p;
    }

    @Override
    public void onOk(MessageDialog dialog) {
        dialog.cancel();
        player.startPlayback();
    }

    @Override
    public void onCancel(MessageDialog dialog) {
        dialog.cancel();
        // Finishing is skipped when the player holds no activity.
        if (player.activity != null) {
            player.activity.finish();
        }
    }
}
