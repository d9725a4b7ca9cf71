/*
 * Profile screen whose log-off control and back image share one MyProfileClickListener. On
 * creation, initViews shows a loading overlay and builds a UserInfoRequest that reports to
 * MyProfileLoadCallback.
 */
package cn.drarito.mobile.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.drarito.api.request2.LoginRequest;
import cn.drarito.api.request2.UserInfoRequest;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.widget.LoginDialog;

public class MyProfileActivity extends BaseActivity {

    RelativeLayout logoffLoading;
    LoginDialog dialog2;
    View.OnClickListener clickListener = new MyProfileClickListener(this);

    private void initViews() {
        logoffLoading = (RelativeLayout) findViewById(ViewIds.my_profile_logoff_loading);

        findViewById(ViewIds.my_profile_logoff).setOnClickListener(clickListener);
        findViewById(ViewIds.my_profile_back_img).setOnClickListener(clickListener);

        logoff();
    }

    /**
     * Shows the loading overlay and creates a UserInfoRequest with MyProfileLoadCallback as its
     * listener; initViews calls it once.
     */
    final void logoff() {
        logoffLoading.setVisibility(View.VISIBLE);
        UserInfoRequest request = new UserInfoRequest(this);
        request.setListener(new MyProfileLoadCallback(this));
    }

    final void requestLogout() {
        // Uses the token stored under "Last_Token", or null if none, with empty user and password
        // strings and the default oid; LogoffCallback receives the result.
        String token = ParentalStore.getInstance(this).getString("Last_Token",
                null);
        LoginRequest request = new LoginRequest("", "",
                AppConfig.oidDefault, token);
        request.login(new LogoffCallback(this));
        logoffLoading.setVisibility(View.VISIBLE);
    }

    final void showLogoffDialog() {
        // The dialog is kept in dialog2 so other code in this class can reach it after it is
        // shown.
        dialog2 = DialogFactory.createLoginDialog(this, new ProfileCancelCallback(this), false);
        dialog2.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_my_profile);
        initViews();
    }
}
