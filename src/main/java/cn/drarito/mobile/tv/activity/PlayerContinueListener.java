/*
 * Receives the resume-playback choice and stores it in the owning player activity's continueMode
 * field, overwriting any earlier choice.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueModeListener;

class PlayerContinueListener implements ContinueModeListener {
  final PlayerActivity activity;

  PlayerContinueListener(PlayerActivity paramPlayerActivity) {
    this.activity = paramPlayerActivity;
  }

  public void onModeSelected(ContinueMode paramContinueMode) {
    this.activity.continueMode = paramContinueMode;
  }
}
