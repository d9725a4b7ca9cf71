/*
 * Decides, for each player event, whether playback resumes from a saved position or not, based on
 * the ContinueMode given at construction. Program items always get onStart at once. For a playback
 * record, the mode chooses between showing a confirmation dialog, starting at once, or stopping,
 * and the choice is reported through the PlayerCallback. The callback is kept in playCallback
 * before any dialog is shown.
 */
package cn.drarito.mobile.tv.activity.playcontinue;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.activity.PushPlayerActivity;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.c.c.a.a.model.ProgramItem;
import cn.drarito.c.c.d.c.callback.PlayerCallback;
import cn.drarito.c.c.d.c.callback.PlayerEventListener;

public class ContinuePlayCallback implements PlayerEventListener {
  /**
   * Static, so a new confirmation dialog from any instance first cancels the one already stored
   * here.
   */
  private static MessageDialog confirmDialog;
  private Context context;
  ContinueModeListener listener;
  private ContinueMode mode;

  PlayerCallback playCallback;

  public ContinuePlayCallback(Context paramContext, ContinueMode paramContinueMode, ContinueModeListener paramContinueModeListener) {
    this.context = paramContext;
    this.mode = paramContinueMode;
    this.listener = paramContinueModeListener;
  }

  /**
   * The position is taken as seconds and multiplied by 1000 for formatTime, so a position of 90 is
   * formatted from 90000 ms. The result is placed after the last-play label and three spaces.
   */
  public String formatLastPlay(Folder paramFolder, int paramInt1, int paramInt2) {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(this.context.getString(StringResources.play_continue_lastplay)).append("   ").append(PushPlayerActivity.formatTime(Integer.valueOf(paramInt2).intValue() * 1000));
    return localStringBuffer.toString();
  }

  public void notifyEvent(ProgramItem paramProgramItem, PlayerCallback paramPlayerCallback) {
    paramPlayerCallback.onStart();
  }

  public void notifyEvent(Playback paramPlayback, PlayerCallback paramPlayerCallback) {
    this.playCallback = paramPlayerCallback;
    Folder localFolder = paramPlayback.getFolder();
    int i = paramPlayback.getPosition();
    String str = formatLastPlay(localFolder, paramPlayback.getLength(), i);
    // The dialog appears only in SHOWCONFIMCONTINUE mode with a positive position. A position of 0
    // in that mode falls through every later check and ends in onStop.
    if ((ContinueMode.SHOWCONFIMCONTINUE == this.mode) && (i > 0)) {
      if (confirmDialog != null)
        confirmDialog.cancel();
      Log.i("ContinueCallback", "show dialog");
      confirmDialog = DialogFactory.createMessageDialog((Activity)this.context, new ContinueDialogListener(this));
      // The dialog cannot be cancelled the standard way, but dismissal on back is enabled
      // separately through the dialog's own setting.
      confirmDialog.setCancelable(false);
      confirmDialog.setDismissOnBack(true);
      // The OK button is labelled continue and the cancel button restart. ContinueDialogListener
      // receives the choice.
      confirmDialog.setContentText(str).setOkText(this.context.getString(StringResources.dialog_continue)).setCancelText(this.context.getString(StringResources.dialog_restart));
      confirmDialog.show();
      return;
    }
    if (ContinueMode.NOCONTINUE == this.mode) {
      paramPlayerCallback.onStop();
      return;
    }
    if (ContinueMode.CONTINUE == this.mode) {
      paramPlayerCallback.onStart();
      return;
    }
    // Any other mode, including null, stops playback.
    paramPlayerCallback.onStop();
  }
}
