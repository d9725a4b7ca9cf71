/*
 * Offers a choice between an online update check and a local package scan, then dismisses the
 * dialog. Showing is posted to a main-looper handler, so callers on any thread can request it. The
 * injected updater and scanner do the actual work when a button is clicked.
 */
package cn.drarito.update.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.drarito.update.core.localscan.PackageScanner;
import cn.drarito.update.core.online.OnlineUpdater;

/**
 * Dialog letting the user choose between an online update check and a local
 * package scan.
 */
public class OnlineConfirmDialog implements DialogInterface.OnClickListener {
	AlertDialog dialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	private OnlineUpdater updater;
	private PackageScanner action;

	public OnlineConfirmDialog(AlertDialog dialog, OnlineUpdater updater, PackageScanner action) {
		this.dialog = dialog;
		this.updater = updater;
		this.action = action;
	}

	/**
	 * Show the dialog through the handler.
	 */
	public void scheduleShow() {
		handler.post(new ShowTask(this));
	}

	public boolean isShowing() {
		return this.dialog == null ? false : this.dialog.isShowing();
	}

	public void dismissDialog() {
		if ((this.dialog != null) && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Neutral runs the online check and positive starts the scan. Any other button only
		// dismisses the dialog.
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			this.updater.checkUpdate();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			this.action.startScan();
			break;
		}
		dismissDialog();
	}

}
