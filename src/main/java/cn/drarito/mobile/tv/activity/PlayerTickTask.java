/*
 * Refreshes the activity's statistics display once per second, and stops rescheduling once the
 * activity's handler is null.
 */
package cn.drarito.mobile.tv.activity;

class PlayerTickTask implements Runnable {
  final PlayerActivity activity;

  PlayerTickTask(PlayerActivity paramPlayerActivity) {
    this.activity = paramPlayerActivity;
  }

  public void run() {
    this.activity.showStatsInfo();
    if (this.activity.handler != null)
      this.activity.handler.postDelayed(this, 1000L);
  }
}
