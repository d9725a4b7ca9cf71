/*
 * Keeps the manager's online status current from broadcasts. The onlineStatusBean extra replaces
 * heartbeatManager.onlineStatus, which the next heartbeat sends.
 */
package cn.drarito.mobile.tv.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.drarito.c.c.a.a.model.OnlineStatus;

import java.io.Serializable;

class StatusReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable stateBean = intent.getSerializableExtra("onlineStatusBean");
        // Without the extra, the previous status stays; a value of another type throws
        // ClassCastException.
        if (stateBean != null) {
            heartbeatManager.onlineStatus = (OnlineStatus) stateBean;
        }
    }
    
    final HeartbeatManager heartbeatManager;
    
    StatusReceiver(HeartbeatManager heartbeatManager) {
        super();
        this.heartbeatManager = heartbeatManager;
    }
}
