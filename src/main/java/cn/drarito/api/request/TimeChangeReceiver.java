/*
 * Schedules one expired-cache purge (2044) after a random delay under 5000 ms, skipping when the
 * handler is null or a purge is queued, so bursts of broadcasts collapse into one.
 */
package cn.drarito.api.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Random;

class TimeChangeReceiver extends BroadcastReceiver {
    final OfflineCache owner;

    TimeChangeReceiver(OfflineCache owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("itvapp", "TimeReceiver" + intent.getAction());
        // 随机延迟5秒内清理过期的缓存
        if (this.owner.messageHandler != null
                && !this.owner.messageHandler.hasMessages(2044)) {
            this.owner.messageHandler.sendEmptyMessageDelayed(2044, new Random().nextInt(5000));
        }
    }
}
