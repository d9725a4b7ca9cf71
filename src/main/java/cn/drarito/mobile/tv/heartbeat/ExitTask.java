/*
 * Shuts the app down by saving all ParentalStore values, finishing every activity through the
 * manager, and ending the process with status 0.
 */
package cn.drarito.mobile.tv.heartbeat;

import cn.drarito.mobile.tv.download.ParentalStore;

class ExitTask implements Runnable {
    
    @Override
    public void run() {
        // Saved first because System.exit below does not return.
        ParentalStore.getInstance(heartbeatManager.activity).saveAll();
        heartbeatManager.finishAllActivities();
        System.exit(0);
        System.out.println("ITV: Normal exit");
    }
    
    final HeartbeatManager heartbeatManager;
    
    ExitTask(HeartbeatManager heartbeatManager) {
        super();
        this.heartbeatManager = heartbeatManager;
    }
}
