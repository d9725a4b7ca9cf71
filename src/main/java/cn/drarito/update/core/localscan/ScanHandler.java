/*
 * Carries scan results from the worker thread to the dialog, on the thread whose Looper the
 * handler was created with.
 */
package cn.drarito.update.core.localscan;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ScanHandler extends Handler{

	static final int ADD_RESULT = 1;
	
	static final int SHOW_RESULT_COUNT = 2;
	/**
	 * The dialog is held weakly, so once it is collected, queued messages are dropped instead of
	 * delivered.
	 */
	WeakReference ownerRef = null;
	
	ScanHandler(ScanDialog dialog){
		this.ownerRef = new WeakReference(dialog);
	}

	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		ScanDialog dialog = (ScanDialog) this.ownerRef.get();
		if(dialog != null){
			switch(msg.what){
			case ADD_RESULT:
				dialog.addResult((Object[]) msg.obj);
				break;
				
			case SHOW_RESULT_COUNT:
				dialog.showResultCount();
				break;
			}
		}
	}
}
