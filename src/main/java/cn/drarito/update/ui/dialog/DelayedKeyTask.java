/*
 * Runnable that RefreshTask posts with a delay; it starts a KeyEventThread to move focus.
 */
package cn.drarito.update.ui.dialog;

// Switch focus...
class DelayedKeyTask implements Runnable {
	final RefreshTask owner;

	DelayedKeyTask(RefreshTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The key events are sent from a new thread instead of the posting thread.
		new KeyEventThread(this).start();
	}

}
