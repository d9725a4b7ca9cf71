package cn.drarito.mobile.tv.heartbeat;

class ResumeTask implements Runnable {
    
    @Override
    public void run() {
        if (!heartbeatManager.paused) {
            heartbeatManager.stopped = true;
            heartbeatManager.handler.post(heartbeatManager.heartbeatTask);
        }
    }
    
    final HeartbeatManager heartbeatManager;
    
    ResumeTask(HeartbeatManager heartbeatManager) {
        super();
        this.heartbeatManager = heartbeatManager;
    }
}
