package cn.drarito.mobile.tv.activity;

import cn.drarito.sdk.tv.data.epg.model.PlayRecord;
import cn.drarito.c.c.d.player.PlayerManager;

class PlayerPollTask implements Runnable {
  final PlayerActivity activity;

  PlayerPollTask(PlayerActivity paramPlayerActivity) {
    this.activity = paramPlayerActivity;
  }

  public void run() {
    PlayRecord localPlayRecord = PlayerManager.getInstance().getPlayRecord();
    if (localPlayRecord != null) {
      localPlayRecord.setPlayTime(localPlayRecord.getPlayTime());
      if (this.activity.handler != null)
        this.activity.handler.postDelayed(this, 1000L);
    }
  }
}
