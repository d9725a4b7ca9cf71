/*
 * Validates the two password fields of a dialog before handing the value on to the owner. Empty
 * fields, differing entries and values failing the format rule each show a toast and leave the
 * dialog open for another try.
 */
package cn.drarito.mobile.tv.fragment;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.util.StringUtils;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class NewPasswordListener implements DialogActionListener {
    final MyTvFragment owner;

    NewPasswordListener(MyTvFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOk(MessageDialog dialog) {
        String oldPassword = dialog.getOldPassword();
        String newPassword = dialog.getNewPassword();
        if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)) {
            Toast.makeText(owner.getActivity(),
                    owner.getString(StringResources.password_not_null), Toast.LENGTH_LONG)
                    .show();
        } else if (oldPassword.equals(newPassword)) {
            // matches must cover the whole string, so this accepts six or more ASCII letters or
            // digits: "abc12" (five) fails, "abc123" passes, and any space or symbol fails.
            if (oldPassword.matches("[0-9A-Za-z]{6,}")) {
                dialog.cancel();
                // The dialog closes before verifyPassword receives the accepted value.
                owner.verifyPassword(oldPassword);
            } else {
                Toast.makeText(owner.getActivity(),
                        owner.getString(StringResources.new_password_error),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(owner.getActivity(),
                    owner.getString(StringResources.inconsistent_password), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onCancel(MessageDialog dialog) {
        dialog.cancel();
    }
}
