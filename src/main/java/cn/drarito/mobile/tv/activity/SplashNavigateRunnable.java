/*
 * Leaves the splash screen unless it is already exiting. When a license URL is configured and the
 * privacy notice flag is still set, it opens the web page screen with action 3; otherwise it opens
 * the main screen. In both cases the splash activity is finished.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;

import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;

class SplashNavigateRunnable implements Runnable {

    final SplashLoginCallback callback;

    SplashNavigateRunnable(SplashLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.activity.exiting) {
            // 隐私声明是否显示过
            boolean flag = ParentalStore.getInstance(callback.activity).getBoolean("declare_show", true);
            if (!StringUtils.isEmpty(ConfigCache.getValue("cn.drarito.api.config.parm.LICENSE_URL")) && flag) {
                //不为空就跳转到隐私声明
                Intent intent = new Intent(callback.activity, WebFrameActivity.class);
                intent.putExtra("action", 3);
                callback.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(callback.activity, MainActivity.class);
                callback.activity.startActivity(intent);// 否则进入首页
            }
            callback.activity.finish();
        }
    }
}
