/*
 * Shows a message and, when asked to, restarts the update through UpdateService once the user
 * clicks a button.
 */
package cn.drarito.update.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.drarito.update.core.backstage.UpdateService;

public class RestartDialog implements DialogInterface.OnClickListener {
	private AlertDialog dialog;
	private Context context;
	private boolean restartOnConfirm;

	public RestartDialog(AlertDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	/**
	 * 
	 * @param message
	 * @param restart
	 */
	public void showMessage(String message, boolean restart) {
		// Kept so that onClick knows whether to start the service; any button counts as
		// confirming.
		this.restartOnConfirm = restart;
		if (this.dialog != null) {
			this.dialog.setMessage(message);
			this.dialog.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (this.restartOnConfirm) {
			Intent intent = new Intent(context, UpdateService.class);
			// The request goes in an extra named action, not in the intent's own action.
			intent.putExtra("action", "cn.drarito.intent.action.UPGRADEMAIN");
			this.context.startService(intent);
		}
	}
}
