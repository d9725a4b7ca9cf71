/*
 * Runs after login on the splash screen and does nothing if the activity is exiting. It opens the
 * privacy statement page when a license URL is configured and the stored flag is true (the
 * default); otherwise it opens the main screen, then finishes the splash. Errors show an error
 * dialog.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;

import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.util.StringUtils;
import cn.drarito.mobile.tv.widget.LoginResultCallback;
import cn.drarito.sdk.cache.ConfigCache;

/** 跳转到主界面回调 */
class SplashNavigateCallback implements LoginResultCallback {

    final SplashActivity activity;

    SplashNavigateCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        if (!activity.exiting) {
            // 隐私声明是否显示过
            boolean flag = ParentalStore.getInstance(activity).getBoolean("declare_show", true);
            // With an empty license URL the main screen opens even when the flag is still true.
            if (!StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.parm.LICENSE_URL")) && flag) {
                //不为空就跳转到隐私声明
                Intent intent = new Intent(activity, WebFrameActivity.class);
                intent.putExtra("action", 3);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);// 否则进入首页
            }
            // Finishing removes the splash from the back stack, so Back does not return to it.
            activity.finish();
        }
    }

    @Override
    public void onError(Throwable t) {
        //提示信息
        DialogFactory.showErrorDialog(activity, t.getMessage(), new SplashDialogListener(this));//退出
    }
}
