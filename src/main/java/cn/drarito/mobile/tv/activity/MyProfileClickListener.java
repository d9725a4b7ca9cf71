/*
 * Dispatches by view id: the back image finishes the activity, the log-off view calls
 * requestLogout, and any other id is ignored.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

import cn.drarito.mobile.tv.ViewIds;

/** 个人资料页: 返回, 注销 */
class MyProfileClickListener implements View.OnClickListener {
    final MyProfileActivity activity;

    MyProfileClickListener(MyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.my_profile_back_img) {
            activity.finish();
        } else if (v.getId() == ViewIds.my_profile_logoff) {
            activity.requestLogout();
        }
    }
}
