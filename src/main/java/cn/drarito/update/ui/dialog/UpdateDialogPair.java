/*
 * Treats two optional dialogs as one unit. Show, dismiss and the visibility check each act on
 * whichever of the alert and progress dialogs is non-null. Show also registers this object as the
 * cancel listener of each dialog it shows.
 */
package cn.drarito.update.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Holds an alert dialog and a progress dialog that are shown together.
 */
public class UpdateDialogPair implements DialogInterface.OnCancelListener {
	private AlertDialog alertDialog;
	private ProgressDialog progressDialog;

	public void show() {
		if (this.alertDialog != null) {
			this.alertDialog.show();
			// The cancel listener is attached after showing, on every show call; onCancel itself
			// does nothing.
			this.alertDialog.setOnCancelListener(this);
		}
		if (this.progressDialog != null) {
			this.progressDialog.show();
			this.progressDialog.setOnCancelListener(this);
		}
	}

	public boolean isShowing() {
		// A null dialog counts as not showing, so with both dialogs null the pair reports false.
		boolean alertShowing = this.alertDialog == null ? false
				: this.alertDialog.isShowing();
		boolean progressShowing = this.progressDialog == null ? false
				: this.progressDialog.isShowing();
		return alertShowing || progressShowing;
	}

	public void dismiss() {
		if (this.alertDialog != null
				) {
			this.alertDialog.dismiss();
		}
		if (this.progressDialog != null
				) {
			this.progressDialog.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
