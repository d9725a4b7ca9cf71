/*
 * Runs after scheduleHeartbeatStop's delay; only if startHeartbeat hasn't set `started` again does
 * it mark the heartbeat stopped and post heartbeatTask.
 */
package cn.drarito.mobile.tv.heartbeat;

class StopTask implements Runnable {
    
    @Override
    public void run() {
        if (!heartbeatManager.started) {
            heartbeatManager.stopped = true;
            heartbeatManager.handler.post(heartbeatManager.heartbeatTask);
        }
    }
    
    final HeartbeatManager heartbeatManager;
    
    StopTask(HeartbeatManager heartbeatManager) {
        super();
        this.heartbeatManager = heartbeatManager;
    }
}
