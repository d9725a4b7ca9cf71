/*
 * Handles the reply to a password change request. On success it stores the request's encrypted new
 * password and reports success with a toast; a nonzero error code or a request error only shows
 * the failure toast.
 */
package cn.drarito.mobile.tv.fragment;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request2.ChangePasswordRequest;

class PasswordChangeCallback implements RequestListener {
    final MyTvFragment owner;

    PasswordChangeCallback(MyTvFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(RequestTag request) {
        ChangePasswordRequest  param = (ChangePasswordRequest) request;
        // An error code of 0 is the only success case; any other code leaves the stored values
        // untouched.
        if (param.getErrorCode() == 0) {
            ConfigCache.putValue("cn.drarito.api.config.auth.USER_PWD", param.getEncryptedNewPassword());
            // The config cache entry is always written on success, but the parental store copy
            // under "pass_word" is only replaced when one already exists, so an empty entry stays
            // empty.
            if(!StringUtils.isEmpty(ParentalStore.getInstance(owner.getActivity()).getString("pass_word", ""))) {
                ParentalStore.getInstance(owner.getActivity()).setString("pass_word", param.getEncryptedNewPassword());
            }
            Toast.makeText(owner.getActivity(),
                    owner.getString(StringResources.change_password_success), Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(owner.getActivity(),
                    owner.getString(StringResources.change_password_failed), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onError2(RequestTag request, Throwable error) {
        // A failed request gets the same failure toast as a nonzero error code.
        Toast.makeText(owner.getActivity(),
                owner.getString(StringResources.change_password_failed), Toast.LENGTH_LONG)
                .show();
    }
}
