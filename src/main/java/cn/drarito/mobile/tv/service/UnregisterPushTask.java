/*
 * Background job that unregisters push and then clears the connected flag. If unregistering
 * throws, the flag stays set.
 */
package cn.drarito.mobile.tv.service;

import com.drarito.android.cpush.CrystalPushManager;

class UnregisterPushTask implements Runnable {

	final PushService service;

	UnregisterPushTask(PushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			CrystalPushManager.unregisterPush();
			service.setConnected(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
