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
    PlayerActivity.access$1100(this.activity, localIntent);
    this.activity.bufferShown = true;
  }
}
