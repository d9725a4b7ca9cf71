/*
 * Runs when the reply window ends: reports onTimeout to the pending callback, then clears it so
 * that a late cancelPending reports nothing.
 */
package cn.drarito.mobile.tv.download;

class RemoteControlTimeoutTask implements Runnable {
	
	@Override
	public void run() {
		if (manager.callback != null) {
			manager.callback.onTimeout();
		}
		manager.clearCallback();
	}

	final RemoteControlManager manager;
	
	RemoteControlTimeoutTask(RemoteControlManager manager) {
		super();
		this.manager = manager;
	}
}
