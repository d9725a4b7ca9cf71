/*
 * Callback pair for an update prompt: onConfirm when the user accepts, onCancel when the user
 * declines.
 */
package cn.drarito.update.ui.dialog;

public interface UpdateDialogListener {
	public void onConfirm();// 确认

	public void onCancel();// 取消
}
