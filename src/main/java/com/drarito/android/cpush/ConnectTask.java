/*
 * Runnable that connects the manager's client with its options, then subscribes to the configured
 * subjects; any failure is only printed.
 */
package com.drarito.android.cpush;

class ConnectTask implements Runnable {
    final CrystalPushManager manager;

    ConnectTask(CrystalPushManager manager) {
        this.manager = manager;
    }

	@Override
	public void run() {
		try {
			manager.client.connect(manager.options);
			manager.subscribeToTopic(manager.config.getSubject());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
