/*
 * Confirms leaving the player: OK cancels the dialog and then finishes the activity, while
 * cancelling the dialog does nothing to the player.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class PlayerExitCallback implements DialogActionListener {
  final PlayerActivity activity;

  PlayerExitCallback(PlayerActivity paramPlayerActivity) {
    this.activity = paramPlayerActivity;
  }

  public void onCancel(MessageDialog paramMessageDialog) {
  }

  public void onOk(MessageDialog paramMessageDialog) {
    paramMessageDialog.cancel();
    this.activity.finish();
  }
}
