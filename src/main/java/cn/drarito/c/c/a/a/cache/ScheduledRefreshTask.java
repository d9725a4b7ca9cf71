/*
 * Timer task that calls CacheManager.clearEpgCache on each run.
 */
package cn.drarito.c.c.a.a.cache;

import java.util.TimerTask;

class ScheduledRefreshTask extends TimerTask {
    ScheduledRefreshTask() {
    }

    @Override
    public void run() {
        CacheManager.clearEpgCache();
    }
}
