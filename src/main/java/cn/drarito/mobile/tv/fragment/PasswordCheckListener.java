/*
 * Checks the password typed into a dialog against the value held in ConfigCache and, only when
 * they are equal, closes the dialog and lets the owner run its menu action.
 */
package cn.drarito.mobile.tv.fragment;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.util.StringUtils;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.sdk.cache.ConfigCache;

class PasswordCheckListener implements DialogActionListener {
    final MyTvFragment owner;

    PasswordCheckListener(MyTvFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onOk(MessageDialog dialog) {
        String oldPwd = dialog.getOldPassword();
        // Compared as stored, with String.equals against the typed text.
        String pwd = ConfigCache.getValue("cn.drarito.api.config.auth.USER_PWD");
        if (StringUtils.isEmpty(oldPwd)) {
            Toast.makeText(owner.getActivity(),
                    owner.getString(StringResources.password_not_null), Toast.LENGTH_LONG).show();
        } else if (pwd.equals(oldPwd)) {
            // Only a match closes the dialog; empty input or a mismatch keeps it open with a
            // toast.
            dialog.cancel();
            owner.applyMenuAction();
        } else {
            Toast.makeText(owner.getActivity(),
                    owner.getString(StringResources.parental_check_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel(MessageDialog dialog) {
        dialog.cancel();
    }
}
