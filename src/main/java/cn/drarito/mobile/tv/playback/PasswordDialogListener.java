/*
 * Handles the parental-lock password dialog for the player. OK compares the typed password with
 * USER_PWD from ConfigCache. On a match it toggles the current channel's lock in ParentalStore and
 * refreshes the player's lock view. Empty input and a wrong password each show a toast and leave
 * the dialog open; Cancel just closes it.
 */
package cn.drarito.mobile.tv.playback;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.mobile.tv.widget.PasswordDialog;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.MediaItem;
import cn.drarito.player.types.VideoCategory;
import cn.drarito.util.StringUtils;

@SuppressWarnings("ucd")
class PasswordDialogListener implements DialogActionListener {

    final PlayerControllerFragment player;

    PasswordDialogListener(PlayerControllerFragment p) {
        player=p;
    }

    @Override
    public void onOk(MessageDialog dialog) {
        String inputPass = ((PasswordDialog) dialog).getPassword();
        String serverPass = ConfigCache.getValue("cn.drarito.api.config.auth.USER_PWD");
        // Empty input is rejected before the comparison, so an empty password never reaches it.
        if (StringUtils.isEmpty(inputPass)) {
            Toast.makeText(player.activity, player.activity.getString(StringResources.password_not_null), Toast.LENGTH_LONG).show();
        } else {
            // Calling equals on the configured value requires USER_PWD to be present in
            // ConfigCache. The dialog closes only on a match.
            if (serverPass.equals(inputPass)) {
                dialog.cancel();
                ParentalStore store = ParentalStore.getInstance(player.activity);
                MediaItem folder = player.currentProgram;
                // For a link-VOD child or a schedule entry, the lock applies to its parent, so
                // locking one entry locks the whole channel or series. Every other type uses the
                // current program itself.
                if (player.currentProgram.getType() == VideoCategory.LINK_VOD_CHILD
                        || player.currentProgram.getType() == VideoCategory.SCHEDULE) {
                    folder = player.currentProgram.getParent();
                }
                String id = folder.getId();
                // The cast requires the item chosen above to be a Folder. The state toggles: a
                // restricted channel is unlocked, and any other channel is locked.
                if (store.isRestricted((Folder) folder)) {
                    store.unlockChannel(id);
                    Toast.makeText(player.activity, player.activity.getString(StringResources.parental_unlocked_toast), Toast.LENGTH_LONG).show();
                } else {
                    store.lockChannel(id);
                    Toast.makeText(player.activity, player.activity.getString(StringResources.parental_locked_toast), Toast.LENGTH_LONG).show();
                }
                // This runs after either branch, so the lock indicator matches the newly stored
                // state.
                player.updateParentalLockView((Folder) folder);
            } else {
                Toast.makeText(player.activity, player.activity.getString(StringResources.password_check_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCancel(MessageDialog dialog) {
        dialog.cancel();
    }
}
