/*
 * Restarts the package scan when storage is mounted or ejected. It clears the shown list and runs
 * the dialog's scan on a new thread.
 */
package cn.drarito.update.core.localscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.drarito.update.util.StringUtil;

class MediaStateReceiver extends BroadcastReceiver {

	final ScanDialog dialog;

	MediaStateReceiver(ScanDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (StringUtil.equalsIgnoreCase(action,
				Intent.ACTION_MEDIA_MOUNTED)) {
			// Clearing first keeps rows from the earlier scan from mixing with the new results.
			dialog.list.clearItems();
			new Thread(dialog).start();
		} else if (StringUtil.equalsIgnoreCase(action,
				Intent.ACTION_MEDIA_EJECT)) {
			dialog.list.clearItems();
			new Thread(dialog).start();
		}
	}
}
