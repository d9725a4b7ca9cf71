/*
 * OK starts clearHistory and then cancels the dialog, while Cancel only cancels it, so the dialog
 * closes either way.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

/** 确认清空观看记录 */
class ViewHistoryDialogListener implements DialogActionListener {
	final ViewHistoryActivity activity;

	ViewHistoryDialogListener(ViewHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(MessageDialog dialog) {
		activity.clearHistory();
		dialog.cancel();
	}

	@Override
	public void onCancel(MessageDialog dialog) {
		dialog.cancel();
	}
}
