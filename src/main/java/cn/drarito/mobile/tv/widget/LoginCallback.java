/*
 * Reacts to the outcome of a login request on behalf of a LoginDialog. On success it requires
 * every entry of the request's log array to report ok as 1, then saves the credentials and token
 * in ParentalStore, refreshes the hosting activity, closes the dialog and notifies the dialog's
 * callback. On error it closes the dialog and passes the throwable on. Both paths clear the
 * dialog's loggingIn flag.
 */
package cn.drarito.mobile.tv.widget;

import android.widget.Toast;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request2.LoginRequest;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.activity.MainActivity;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.download.GestureController;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.service.PushService;
import cn.drarito.sdk.cache.ConfigCache;

import org.json.JSONArray;

class LoginCallback implements RequestListener {
    final LoginDialog loginDialog;
    private final String password;

    LoginCallback(LoginDialog dialog, String password) {
        loginDialog = dialog;
        this.password = password;
    }

    @Override public void onSuccess(RequestTag tag) {
        // The cast assumes the tag is always a LoginRequest.
        JSONArray jsonArray = ((LoginRequest)tag).getLogs();

        try {
            // An empty array skips the loop and goes straight to the success steps. An exception
            // while reading the array is only printed, and the success steps still run.
            for (int i = 0; i < jsonArray.length(); i++) {
                // A missing ok key defaults to 0, so that entry counts as a failure.
                int ok = jsonArray.getJSONObject(i).optInt("ok", 0);// 状态
                // For logs [{ok:1},{ok:0}], the second entry ends the check here. The dialog is
                // left open for another attempt.
                if (ok != 1) {
                    Toast.makeText(loginDialog.activity, loginDialog.activity.getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                    loginDialog.hideLoading();
                    loginDialog.loggingIn = false;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored user name comes from the cached user id, not from the text typed into the
        // dialog.
        ParentalStore.getInstance(loginDialog.activity).setString("user_name", ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"));
        ParentalStore.getInstance(loginDialog.activity).setString("pass_word", password);
        if (loginDialog.activity instanceof PlayerActivity) {
            ((PlayerActivity)loginDialog.activity).refreshAfterLogin();
        } else if (loginDialog.activity instanceof MainActivity) {
            ((MainActivity)loginDialog.activity).refreshAfterLogin();
        }

        loginDialog.cancel();
        loginDialog.hideLoading();
        // The flag is set before the callback runs, so code inside the callback already sees the
        // user as logged in.
        AppConfig.loggedIn = true;
        loginDialog.callback.onSuccess();
        GestureController.getInstance(loginDialog.activity).reset();
        loginDialog.loggingIn = false;
        if (loginDialog.activity instanceof MainActivity) {
            ((MainActivity)loginDialog.activity).updateTabVisibility();
        }

        PushService.start(loginDialog.activity);
        ParentalStore.getInstance(loginDialog.activity).setString("Last_Token", ConfigCache.getUserToken());
    }

    /**
     * The loading indicator is not hidden here, unlike the failed-check path above.
     */
    @Override public void onError2(RequestTag tag, Throwable e) {
        loginDialog.cancel();
        loginDialog.callback.onError(e);
        loginDialog.loggingIn = false;
    }
}
