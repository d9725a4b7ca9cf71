/*
 * Dialog click handler that cancels a PackageDecryptTask, marks it cancelled and reports an empty
 * error code.
 */
package cn.drarito.update.core.task;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final PackageDecryptTask task;

	CancelClickListener(PackageDecryptTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.cancel(true);
		task.cancelled = true;
		task.callback.onError("");
	}
}
