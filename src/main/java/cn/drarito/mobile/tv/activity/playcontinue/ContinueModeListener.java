/*
 * Receives the resume-playback choice; PlayerContinueListener stores it on the activity.
 */
package cn.drarito.mobile.tv.activity.playcontinue;

public abstract interface ContinueModeListener {
  public abstract void onModeSelected(ContinueMode paramContinueMode);
}
