/*
 * Background thread that sends two D-pad down key presses through Instrumentation, moving focus
 * two steps down in the focused window.
 */
package cn.drarito.update.ui.dialog;

import android.app.Instrumentation;
import android.view.KeyEvent;

class KeyEventThread extends Thread {
	final DelayedKeyTask owner;

	KeyEventThread(DelayedKeyTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Instrumentation's synchronous key methods block until the event is handled and cannot be
		// called from the main thread, hence the separate thread.
		Instrumentation decorView = new Instrumentation();
		decorView.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
		decorView.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
	}

}
