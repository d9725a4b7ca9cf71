/*
 * Handles the logoff request: on success it blanks the stored user name and password, hides the
 * logoff spinner, disconnects all remote connections and closes the profile screen. On failure it
 * shows the error message with a ProfileLoginCallback built around this object.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteController;

/** 注销回调(注销后匿名登录): 清除保存的账号密码 */
class LogoffCallback implements RequestListener {
    final MyProfileActivity activity;

    LogoffCallback(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestTag tag) {
        // The credentials are overwritten with empty strings, not removed.
        ParentalStore.getInstance(activity).setString("user_name", "");
        ParentalStore.getInstance(activity).setString("pass_word", "");
        activity.logoffLoading.setVisibility(View.GONE);
        RemoteController.getInstance().disconnectAll();
        // The activity is finished only after the view and connection cleanup.
        activity.finish();
    }

    @Override
    public void onError2(RequestTag tag, Throwable t) {
        DialogFactory.showErrorDialog(activity, t.getMessage(), new ProfileLoginCallback(this));
    }
}
