package cn.drarito.update.ui.dialog;

import cn.drarito.update.AppConfig;

/**
 * Runs on the handler's thread and notifies the registered callback.
 */
class NotifyCancelTask implements Runnable {
	final UpdateProgressDialog owner;

	NotifyCancelTask(UpdateProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (AppConfig.callbacks.listener != null) {
			AppConfig.callbacks.listener.onComplete();
		}
	}
}
