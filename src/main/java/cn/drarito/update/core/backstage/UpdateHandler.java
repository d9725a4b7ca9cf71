/*
 * Receives messages for the update service while holding the service only weakly, so it never
 * keeps the service alive; message 111 tells any registered listener that a timed check has
 * started.
 */
package cn.drarito.update.core.backstage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.drarito.update.AppConfig;

import java.lang.ref.WeakReference;

class UpdateHandler extends Handler {

	private WeakReference<UpdateService> serviceRef = null;
	
	UpdateHandler(UpdateService service) {
		serviceRef = new WeakReference<UpdateService>(service);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		UpdateService service = (UpdateService) serviceRef.get();
		// A collected service is only logged; the switch still runs because case 111 does not use
		// the service.
		if (null == service) {
			Log.w("itv.upgrade", "UpdateService Is Null!!!");
		}
		
		switch (msg.what) {
			case 111: { // 定时检查
				if (null != AppConfig.callbacks.listener) {
					AppConfig.callbacks.listener.onStart();
				}
				break;
			}
			default:
				break;
		}
	}
}
