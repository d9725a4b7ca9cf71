/*
 * Handles the automatic login result on the splash screen. On success it checks for a new version,
 * syncs device info and saves the user token. It then schedules navigation so the splash stays up
 * at least as long as the advert's shown time. On error it replaces any open tip dialog with an
 * error dialog.
 */
package cn.drarito.mobile.tv.activity;

import android.os.Handler;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.AdvertManager;
import cn.drarito.mobile.tv.download.DeviceInfo;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.util.StringUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request.GlobalCodeStore;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;

/** 自动登录回调 */
class SplashLoginCallback implements RequestListener {

    final SplashActivity activity;

    SplashLoginCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestTag t) {
        activity.checkVersion();// 检查版本更新
        DeviceInfo.getInstance().syncPrefs();//同步设备信息
        ParentalStore.getInstance(activity).setString("Last_Token", ConfigCache.getUserToken());//保存令牌
        final long splashDuration = (System.currentTimeMillis() - activity.splashStartTime);
        // This is the advert time still left. For example, a shown time of 3000 ms with 1200 ms
        // elapsed gives 1800 ms of delay; 4000 ms elapsed gives -1000, which stays at a delay of
        // 0.
        long posterDelay = AdvertManager.getInstance().getShownTime() - splashDuration;
        long delay = 0;
        if (posterDelay >= 0) {
            delay = posterDelay;
        }
        // 登录成功后进入首页
        Handler handler = new Handler();
        handler.postDelayed(new SplashNavigateRunnable(this), delay);//跳转到主界面
    }

    @Override
    public void onError2(RequestTag t, Throwable e) {
        // The old dialog is closed before the field is overwritten, so it is not left on screen.
        if (activity.tipDialog != null) {
            activity.tipDialog.dismiss();
        }
        // 登录失败提示
        activity.tipDialog = DialogFactory.showErrorDialog(activity, e.getMessage(), new SplashAuthListener(this));
        // For this code the raw message is replaced by the global code table's text, or by the
        // local string when the table has none.
        if ("311002".equals(e.getMessage())) {
            String str = GlobalCodeStore.getInstance().getDescByCode(e.getMessage());
            if (StringUtils.isEmpty(str)) {
                str = activity.getString(StringResources.password_changed);
            }
            activity.tipDialog.setContentText(str);// 设置提示语
        }
    }
}
