/*
 * Shows download or decrypt progress in one dialog. It binds the progress bar and callback to one
 * of the shared loaders in AppConfig and keeps that loader as current. Button clicks then act on
 * that loader, so showDownloading or showInstalling must run before any click. Showing the dialog
 * and the cancel notification are both posted to the main-looper handler.
 */
package cn.drarito.update.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.contract.UpdateCallback;
import cn.drarito.update.core.loader.AbsLoader;
import cn.drarito.update.core.loader.DecryptLoader;

/**
 * Create a dialog to show upgrade progress bar.
 */
public class UpdateProgressDialog implements DialogInterface.OnClickListener {
	private Handler handler = new Handler(Looper.getMainLooper());
	AlertDialog dialog;
	private ProgressBar progressBar;
	private UpdateCallback listener;
	private AbsLoader current;

	public UpdateProgressDialog(AlertDialog dialog, ProgressBar progressBar, UpdateCallback listener) {
		this.dialog = dialog;
		this.progressBar = progressBar;
		this.listener = listener;
	}

	/**
	 * Display downloading progress.
	 */
	public void showDownloading() {
		AppConfig.downloadLoader.setProgressBar(progressBar);
		AppConfig.downloadLoader.setListener(listener);

		this.current = AppConfig.downloadLoader;
		scheduleShow();
	}

	/**
	 * Display decrypting progress.
	 */
	public void showInstalling() {
		AppConfig.decryptLoader.setProgressBar(progressBar);
		AppConfig.decryptLoader.setListener(listener);

		this.current = AppConfig.decryptLoader;
		// Decryption starts with no speed limit; pressing the positive button later puts the limit
		// back.
		this.current.clearSpeedLimit();
		scheduleShow();
	}

	/**
	 * Show the dialog through the handler.
	 */
	public void scheduleShow() {
		this.handler.post(new ShowDialogTask(this));
	}

	public boolean isShowing() {
		return this.dialog == null ? false : this.dialog.isShowing();
	}

	public void dismissDialog() {
		if (this.dialog != null)
			this.dialog.dismiss();
	}

	public void notifyCancel() {
		// NotifyCancelTask calls onComplete on the global AppConfig callback listener, not on this
		// class's listener field.
		this.handler.post(new NotifyCancelTask(this));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first for every button, and the negative button then stops the
		// current loader.
		dismissDialog();
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			this.current.stop();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if (this.current instanceof DecryptLoader) {
				this.current.applySpeedLimit();
			}
			break;
		}
	}

}
