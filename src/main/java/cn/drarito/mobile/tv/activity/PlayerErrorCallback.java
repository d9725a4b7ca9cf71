/*
 * Handles the OK button of a playback error dialog. For most error codes it replays the current
 * video; codes 653 and 651 close the player instead. Cancel does nothing.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class PlayerErrorCallback implements DialogActionListener {
  final PlayerActivity activity;
  private final Integer errorCode;

  PlayerErrorCallback(PlayerActivity paramPlayerActivity, Integer paramInteger) {
    this.activity = paramPlayerActivity;
    this.errorCode = paramInteger;
  }

  public void onCancel(MessageDialog paramMessageDialog) {
  }

  public void onOk(MessageDialog paramMessageDialog) {
    paramMessageDialog.dismiss();
    // errorCode is unboxed here, so it must be non-null. For example, 652 builds an intent
    // carrying currentVideo under "PARM_VEDIO" and replays, while 651 falls through to finish().
    if ((this.errorCode.intValue() != 653) && (this.errorCode.intValue() != 651)) {
      Intent localIntent = new Intent();
      localIntent.putExtra("PARM_VEDIO", this.activity.currentVideo);
      this.activity.preparePlay(localIntent);
      return;
    }
    this.activity.finish();
  }
}
