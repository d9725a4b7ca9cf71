/*
 * Runnable that calls the manager's connect while its client is disconnected; once connected, it
 * shuts down and clears the manager's scheduler.
 */
package com.drarito.android.cpush;

class ReconnectTask implements Runnable {
    final CrystalPushManager manager;

    ReconnectTask(CrystalPushManager manager) {
        this.manager = manager;
    }

	@Override
	public void run() {
		if (!manager.client.isConnected()) {
			manager.connect();
		} else {
			manager.scheduler.shutdown();
			manager.scheduler = null;
		}
	}

}
