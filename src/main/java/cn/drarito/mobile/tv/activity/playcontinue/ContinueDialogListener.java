/*
 * Links the resume-playback dialog to its owner. OK starts playback and reports CONTINUE; cancel
 * stops it and reports NOCONTINUE. Each path closes the dialog before the choice reaches the
 * owner's listener.
 */
package cn.drarito.mobile.tv.activity.playcontinue;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class ContinueDialogListener implements DialogActionListener {
  final ContinuePlayCallback owner;

  ContinueDialogListener(ContinuePlayCallback paramContinuePlayCallback) {
    this.owner = paramContinuePlayCallback;
  }

  public void onCancel(MessageDialog paramMessageDialog) {
    this.owner.playCallback.onStop();
    paramMessageDialog.cancel();
    this.owner.listener.onModeSelected(ContinueMode.NOCONTINUE);
  }

  public void onOk(MessageDialog paramMessageDialog) {
    this.owner.playCallback.onStart();
    paramMessageDialog.cancel();
    this.owner.listener.onModeSelected(ContinueMode.CONTINUE);
  }
}
