/*
 * Runnable that sets the owning player activity's bufferShown flag to true.
 */
package cn.drarito.mobile.tv.activity;

class PlayerResumeTask implements Runnable {
  final PlayerActivity activity;

  PlayerResumeTask(PlayerActivity paramPlayerActivity) {
    this.activity = paramPlayerActivity;
  }

  public void run() {
    this.activity.bufferShown = true;
  }
}
