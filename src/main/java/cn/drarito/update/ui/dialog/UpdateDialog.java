/*
 * Asks the user to confirm or decline an update for a package set through setPackage, and forwards
 * the choice to an UpdateDialogListener. Showing posts a RefreshTask to a main-looper handler, so
 * callers on other threads never touch the dialog directly.
 */
package cn.drarito.update.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.drarito.update.core.api.bean.ItvPackage;

public class UpdateDialog implements DialogInterface.OnClickListener {
	ItvPackage pkg;
	Context context;
	AlertDialog dialog;
	TextView messageView;
	boolean pendingDelay;
	private boolean busy;
	private Handler handler = new Handler(Looper.getMainLooper());
	private UpdateDialogListener listener;

	public void setPackage(ItvPackage pkg) {
		this.pkg = pkg;
	}

	public void show(UpdateDialogListener listener) {
		// A null listener keeps the one registered earlier, so show(null) reuses the previous
		// callback.
		if (listener != null) {
			this.listener = listener;
		}
		this.handler.post(new RefreshTask(this));
	}

	public boolean isShowing() {
		return this.dialog == null ? false : this.dialog.isShowing();
	}

	public void dismiss() {
		if (this.dialog != null)
			this.dialog.dismiss();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Drops a click that arrives while an earlier click's listener callback is still running
		// in the same call chain.
		if (this.busy)
			return;
		this.busy = true;
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			if (this.listener != null)
				this.listener.onCancel();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if (this.listener != null)
				this.listener.onConfirm();
			break;
		}
		// Cleared after the callback so the next click is handled.
		this.busy = false;
	}
}
