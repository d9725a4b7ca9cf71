/*
 * Receives ok and cancel actions from a MessageDialog, each call passing that dialog.
 */
package cn.drarito.mobile.tv.widget;

public interface DialogActionListener {
  public void onOk(MessageDialog dialog);

  public void onCancel(MessageDialog dialog);
}
