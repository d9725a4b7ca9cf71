/*
 * A self-rescheduling heartbeat for an active play session. Each run sends a play action, asks the
 * player manager to reconnect and resets the speed range, then posts a fresh task on the
 * reporter's handler.
 */
package cn.drarito.player.manager;

import android.content.Context;
import android.util.Log;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.d.player.PlayerManager;
import cn.drarito.device.DebugChecker;

class HeartbeatTask implements Runnable {

    final PlayReporter reporter;
    private Context c;

    public HeartbeatTask(PlayReporter r, Context context) {
        reporter = r;
        this.c = context;
    }

    public void run() {
        try {
            reporter.sendAction(c, PlayAction.play, 0);
            PlayerManager.getInstance().reconnect();
            reporter.reportRate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DebugChecker.isDebuggable()) {
            Log.d(PlayReporter.class.getSimpleName(), "===Action.play===");
        }
        // Storing the new task in the reporter lets stopPlay remove it. The interval setting is in
        // seconds (default 30*60 = 1800 s) and is multiplied by 1000 to give milliseconds.
        reporter.heartbeatTask = new HeartbeatTask(reporter, c);
        reporter.handler.postDelayed(reporter.heartbeatTask, ConfigCache.getIntValue("cn.drarito.api.config.parm.PLAYTALKINTERVAL", 30 * 60) * 1000);

    }
}
