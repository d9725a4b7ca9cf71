/*
 * Repeating task that reads the statistics record from the PlayerManager singleton once per second
 * and writes its play duration back to it.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.c.c.a.a.model.PlayStatus;
import cn.drarito.c.c.d.player.PlayerManager;

class PlayerPollTask implements Runnable {
  final PlayerActivity activity;

  PlayerPollTask(PlayerActivity paramPlayerActivity) {
    this.activity = paramPlayerActivity;
  }

  public void run() {
    PlayStatus localPlayRecord = PlayerManager.getInstance().getStatistics();
    // Only this branch reposts, so polling stops for good once the statistics are null or the
    // handler is null.
    if (localPlayRecord != null) {
      localPlayRecord.setPlayDuration(localPlayRecord.getPlayDuration());
      if (this.activity.handler != null)
        this.activity.handler.postDelayed(this, 1000L);
    }
  }
}
