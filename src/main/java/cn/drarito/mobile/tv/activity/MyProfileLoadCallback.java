package cn.drarito.mobile.tv.activity;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.sdk.ItvSdk;
import cn.drarito.sdk.cache.ConfigCache;

/** 用户信息加载回调: 成功显示资料, 失败时重新登录 */
class MyProfileLoadCallback implements RequestListener {
    final MyProfileActivity activity;

    MyProfileLoadCallback(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestTag tag) {
        activity.logoffLoading.setVisibility(View.GONE);
        ((TextView) activity.findViewById(ViewIds.myprofile_name)).setText(ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"));
        ((TextView) activity.findViewById(ViewIds.myprofile_appversion)).setText(ItvSdk.getAppVersion());
        ((TextView) activity.findViewById(ViewIds.myprofile_sysversion)).setText(Build.VERSION.RELEASE);
    }

    @Override
    public void onError2(RequestTag tag, Throwable t) {
        activity.logoffLoading.setVisibility(View.GONE);
        activity.showLogoffDialog();
    }
}
