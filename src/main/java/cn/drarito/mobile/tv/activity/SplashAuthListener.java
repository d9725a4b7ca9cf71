/*
 * Handles the login failure dialog at startup. onDownloadStart exits when the dialog's value is in
 * channelIds, and otherwise retries login with the saved user name and password. onDownloadEnd
 * blanks those saved values for the value "302018".
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.widget.MessageDialog;

/** 自动登录设备，登录失败提示回调 */
class SplashAuthListener implements DownloadCallback2 {

    final SplashLoginCallback callback;

    SplashAuthListener(SplashLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloadStart(MessageDialog dialog) {
        if (callback.activity.channelIds.contains(dialog.getValue())) {//退出
            callback.activity.showExitDialog();
        } else {
            String userName = ParentalStore.getInstance(callback.activity).getString("user_name", "");
            String userPwd = ParentalStore.getInstance(callback.activity).getString("pass_word", "");
            // Missing credentials default to empty strings, so after the blanking the retry logs
            // in with two empty strings.
            callback.activity.login(userName, userPwd);
        }
    }

    @Override
    public void onDownloadEnd(MessageDialog dialog) {
        if ("302018".equals(dialog.getValue())) {
            // 清除保存的账号密码
            ParentalStore.getInstance(callback.activity).setString("user_name", "");
            ParentalStore.getInstance(callback.activity).setString("pass_word", "");
        }
    }
}
