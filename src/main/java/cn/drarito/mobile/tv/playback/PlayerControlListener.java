/*
 * Receives a login result for the player controller: on success it resumes whatever action the
 * player had been waiting on, chosen by its pendingAction code, and on failure it shows an error
 * dialog with the exception's message.
 */
package cn.drarito.mobile.tv.playback;

import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.widget.LoginResultCallback;

@SuppressWarnings("ucd")
class PlayerControlListener implements LoginResultCallback {
    final PlayerControllerFragment player;

    PlayerControlListener(PlayerControllerFragment fragment) {
        player=fragment;
    }

    @Override
    public void onSuccess() {
        // Code 1 calls toggleFavorite, code 2 calls tryUnlockParental, and any other code does
        // nothing.
        switch (player.pendingAction) {
            case 1:
                player.toggleFavorite();
                break;
            case 2:
                player.tryUnlockParental();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable ex) {
        DialogFactory.showErrorDialog(player.activity, ex.getMessage(), new RetryDialogListener(this));
    }
}
