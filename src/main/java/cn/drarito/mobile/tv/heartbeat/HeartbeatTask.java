/*
 * Repeating heartbeat on the manager's handler. While not stopped, it sends the current online
 * status and reschedules itself after heartbeatInterval. Once stopped, it schedules exitTask
 * instead.
 */
package cn.drarito.mobile.tv.heartbeat;

import cn.drarito.api.request3.OnlineStatusRequest;
import cn.drarito.api.request.RequestListener;

class HeartbeatTask implements Runnable {
    
    HeartbeatTask(HeartbeatManager heartbeatManager) {
        super();
        this.heartbeatManager = heartbeatManager;
    }
    
    @Override
    public void run() {
        System.out.println("ITV: Heartbeat Report Thread RUN~~~");
        // Clearing both pending posts first leaves at most one heartbeat or exit queued, even if
        // run is posted again from elsewhere.
        heartbeatManager.handler.removeCallbacks(heartbeatManager.heartbeatTask);
        heartbeatManager.handler.removeCallbacks(heartbeatManager.exitTask);
        if (!heartbeatManager.stopped) {
            OnlineStatusRequest request = new OnlineStatusRequest(heartbeatManager.onlineStatus);
            request.execute(RequestListener.DEFAULT_LISTENER);
            heartbeatManager.handler.postDelayed(this, heartbeatManager.heartbeatInterval);
        } else {
            // 心跳已停止，10分钟后退出
            heartbeatManager.handler.postDelayed(heartbeatManager.exitTask, 600000L);
        }
    }
    
    final HeartbeatManager heartbeatManager;
}
