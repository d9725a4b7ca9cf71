/*
 * Runnable that replays the activity's current video by passing it under "PARM_VEDIO" to
 * preparePlay, and then sets bufferShown.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;

class PlayerExitTask implements Runnable {
  final PlayerActivity activity;

  PlayerExitTask(PlayerActivity paramPlayerActivity) {
    this.activity = paramPlayerActivity;
  }

  public void run() {
    Intent localIntent = new Intent();
    localIntent.putExtra("PARM_VEDIO", this.activity.currentVideo);
    this.activity.preparePlay(localIntent);
    this.activity.bufferShown = true;
  }
}
