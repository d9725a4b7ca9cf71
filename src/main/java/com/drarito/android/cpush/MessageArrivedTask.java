/*
 * Runnable that hands the manager's stored topic and message to its callback, logging the arrival
 * and printing any exception thrown.
 */
package com.drarito.android.cpush;

import android.util.Log;

class MessageArrivedTask implements Runnable{
    final CrystalPushManager manager;

    MessageArrivedTask(CrystalPushManager manager) {
        this.manager = manager;
    }

	@Override
	public void run() {
		try {
			Log.i("CrystalPush", "messageArrived");
			manager.callback.messageArrived(manager.mTopic, manager.mMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  
}
