/*
 * Timer task that calls CacheManager.clearPlayCache on each run.
 */
package cn.drarito.c.c.a.a.cache;

import java.util.TimerTask;

class ScheduledClearTask extends TimerTask {
    ScheduledClearTask() {
    }

    @Override
    public void run() {
        CacheManager.clearPlayCache();
    }
}
