/*
 * Simulates a back key press on its own thread, and closes the listener's activity when the key
 * cannot be injected.
 */
package cn.drarito.mobile.tv.activity;

import android.app.Instrumentation;
import android.util.Log;
import android.view.KeyEvent;

/** 模拟返回键 */
class BackKeyThread extends Thread {
    final RemoteControlClickListener listener;

    BackKeyThread(RemoteControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Instrumentation inst = new Instrumentation();
            // Instrumentation does not allow synchronous key injection from the main thread, so
            // this call must run in a worker thread.
            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
        } catch (Exception e) {
            listener.activity.finish();
            Log.e("Exception when onBack", e.toString());
        }
    }

}
