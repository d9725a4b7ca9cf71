/*
 * Dialog listener whose OK action cancels the dialog and calls MediaScanner.ensureConnected with
 * the app context; cancel does nothing.
 */
package cn.drarito.mobile.tv.download;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class DialogCallback implements DialogActionListener {


	@Override
	public void onOk(MessageDialog dialog) {
		dialog.cancel();
		MediaScanner.ensureConnected(MediaScanner.appContext);

	}

	@Override
	public void onCancel(MessageDialog dialog) {

	}

}
