/*
 * Handles a login result for PlayerActivity. Failure shows an error dialog with a retry callback.
 * Success resumes playback only if the activity's terminal and node ids still match the cached
 * configuration.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;

import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.widget.LoginResultCallback;
import cn.drarito.sdk.cache.ConfigCache;

class ProfileCheckCallback implements LoginResultCallback {
  final PlayerActivity activity;

  ProfileCheckCallback(PlayerActivity paramPlayerActivity) {
    this.activity = paramPlayerActivity;
  }

  public void onError(Throwable paramThrowable) {
    DialogFactory.showErrorDialog(this.activity, paramThrowable.getMessage(), new ProfileRetryDialogCallback(this));
  }

  public void onSuccess() {
    // Both ids must equal the cached values. Otherwise the activity finishes instead of replaying
    // the stored video under different settings.
    if ((this.activity.terminalId.equals(ConfigCache.getTerminalId())) && (this.activity.nodeId.equals(ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID")))) {
      Intent localIntent = this.activity.getIntent();
      localIntent.putExtra("PARM_VEDIO", this.activity.currentVideo);
      this.activity.preparePlay(localIntent);
      this.activity.refreshAfterLogin();
      return;
    }
    this.activity.finish();
  }
}
