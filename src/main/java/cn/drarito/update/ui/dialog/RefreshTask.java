/*
 * Runnable that refreshes UpdateDialog. It rebuilds the upgrade notice for the dialog's package,
 * shows the dialog, and schedules one delayed focus move. It also hides the cancel button while
 * the view controller reports that it is showing.
 */
package cn.drarito.update.ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.drarito.update.AppConfig;

class RefreshTask implements Runnable {
	final UpdateDialog owner;

	RefreshTask(UpdateDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.dialog != null) {
			String text = AppConfig.checker.buildUpgradeNotice(this.owner.context,
					this.owner.pkg);
			this.owner.messageView.setText(text);
			this.owner.dialog.show();
			if (this.owner.pendingDelay) {
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one, such as the UI thread.
				Handler handler = new Handler();
				handler.postDelayed(new DelayedKeyTask(this), 1000);
				// Cleared so that later refreshes do not schedule another focus move.
				this.owner.pendingDelay = false;
			}
			boolean progressing = AppConfig.viewController.isShowing();
			// While the controller is showing, the cancel button becomes GONE; otherwise it is
			// VISIBLE.
			int visibility = progressing ? View.GONE : View.VISIBLE;
			Button cancelButton = this.owner.dialog
					.getButton(DialogInterface.BUTTON_NEGATIVE);
			if (cancelButton != null) {
				cancelButton.setVisibility(visibility);
			}
		}
	}
}
