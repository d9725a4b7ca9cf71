/*
 * Handles the user-info request, and both outcomes first hide the log-off loading view. Success
 * fills the profile text views from the UserProfile, adds the app version from ItvSdk and the
 * Android release string, and failure opens the log-off dialog.
 */
package cn.drarito.mobile.tv.activity;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request2.UserInfoRequest;
import cn.drarito.c.c.a.a.model.UserProfile;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.sdk.ItvSdk;

/** 用户信息加载回调: 成功显示资料, 失败时重新登录 */
class MyProfileLoadCallback implements RequestListener {
    final MyProfileActivity activity;

    MyProfileLoadCallback(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestTag tag) {
        activity.logoffLoading.setVisibility(View.GONE);
        // The tag is cast to UserInfoRequest, so this listener must be registered only on that
        // request type, or the cast throws ClassCastException.
        UserProfile profile = ((UserInfoRequest) tag).getUserInfo();
        ((TextView) activity.findViewById(ViewIds.myprofile_name)).setText(profile.getNickname());
        ((TextView) activity.findViewById(ViewIds.myprofile_phone)).setText(profile.getPhone());
        ((TextView) activity.findViewById(ViewIds.myprofile_mobile)).setText(profile.getRegion()); // MobilePhone
        ((TextView) activity.findViewById(ViewIds.myprofile_email)).setText(profile.getEmail());
        ((TextView) activity.findViewById(ViewIds.myprofile_appversion)).setText(ItvSdk.getAppVersion());
        ((TextView) activity.findViewById(ViewIds.myprofile_sysversion)).setText(Build.VERSION.RELEASE);
    }

    @Override
    public void onError2(RequestTag tag, Throwable t) {
        activity.logoffLoading.setVisibility(View.GONE);
        // On failure the text views keep whatever they held before; no partial data is written.
        activity.showLogoffDialog();
    }
}
