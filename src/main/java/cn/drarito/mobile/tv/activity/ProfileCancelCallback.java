/*
 * Handles a login-style result for MyProfileActivity: both outcomes first cancel the activity's
 * dialog2, then success logs the user off and failure shows an error dialog with a retry callback.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.widget.LoginResultCallback;

class ProfileCancelCallback implements LoginResultCallback {
  final MyProfileActivity activity;

  ProfileCancelCallback(MyProfileActivity paramMyProfileActivity) {
    this.activity = paramMyProfileActivity;
  }

  public void onError(Throwable paramThrowable) {
    this.activity.dialog2.cancel();
    DialogFactory.showErrorDialog(this.activity, paramThrowable.getMessage(), new ProfileRetryCallback(this));
  }

  public void onSuccess() {
    this.activity.dialog2.cancel();
    this.activity.logoff();
  }
}
