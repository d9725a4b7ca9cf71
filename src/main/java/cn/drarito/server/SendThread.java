/*
 * HandlerThread whose onLooperPrepared, run on the new thread, gives the owning ApiClient a
 * Handler on its looper and wakes a sendTo waiting for it.
 */
package cn.drarito.server;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 发送线程
 */
class SendThread extends HandlerThread {
	
	final ApiClient	owner;
	
	SendThread(ApiClient owner, String name) {
        super(name);
        this.owner=owner;
    }
    
    @Override
    protected void onLooperPrepared() {
        synchronized (owner){
        	owner.handler = new Handler(getLooper());
        	owner.notifyAll();
        }
    }
}
