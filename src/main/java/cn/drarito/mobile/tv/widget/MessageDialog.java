package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StyleResources;
import cn.drarito.mobile.tv.ViewIds;

/**
 * Dialog with a title, a content text, OK/Cancel buttons and optional
 * password fields: single-field (old password only) and dual-field
 * (old + new password).
 */
public class MessageDialog extends Dialog {
  protected TextView titleView;
  protected TextView contentView;
  protected EditText oldPasswordView;
  protected EditText newPasswordView;
  protected Button okButton;
  protected Button cancelButton;
  protected Activity hostActivity = null;
  protected boolean dismissOnBack = true;
  protected String value = "0";
  int clickCount = 0;
  protected DialogActionListener listener;

  public MessageDialog(Activity activity, DialogActionListener listener) {
    super(activity, StyleResources.NoTitleDialog);
    this.listener = listener;
    hostActivity = activity;
    initViews();
    bindListeners();
  }

  private void bindListeners() {
    okButton.setOnClickListener(new OkClickListener(this));
    cancelButton.setOnClickListener(new CancelClickListener(this));
  }

  /**
   * Returns the stored value.
   *
   * @return Current value
   */
  public String getValue() {
    return value;
  }

  /**
   * Sets the stored value.
   *
   * @param value Value to store
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Sets whether the back key cancels the dialog and finishes the host
   * activity. Default is true.
   *
   * @param dismissOnBack handle the back key this way
   */
  public void setDismissOnBack(boolean dismissOnBack) {
    this.dismissOnBack = dismissOnBack;
  }

  /**
   * Set the OK button label.
   *
   * @param okText label for the OK button
   * @return dialog instance (for chaining)
   */
  public MessageDialog setOkText(String okText) {
    okButton.setTag(this);
    okButton.setText(okText);
    return this;
  }

  protected void initViews() {
    this.setContentView(LayoutRes.dialog_layout);
    titleView = (TextView) this.findViewById(ViewIds.title);
    contentView = (TextView) this.findViewById(ViewIds.content_txt);
    oldPasswordView = (EditText) this.findViewById(ViewIds.old_password);
    newPasswordView = (EditText) this.findViewById(ViewIds.new_password);
    contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    okButton = (Button) this.findViewById(ViewIds.btn_ok);
    cancelButton = (Button) this.findViewById(ViewIds.btn_cancle);
    contentView.setOnClickListener(new ClickCounterListener(this));
  }

  public int getClickCount() {
    return clickCount;
  }

  /**
   * Set the cancel button label.
   *
   * @param cancelText label for the cancel button
   * @return dialog instance (for chaining)
   */
  public MessageDialog setCancelText(String cancelText) {
    cancelButton.setText(cancelText);
    return this;
  }

  /**
   * Set an OK-only dialog (no Cancel option).
   *
   * @param okText text for the OK button and no Cancel button
   * @return dialog instance (for chaining)
   */
  public MessageDialog setOkOnly(String okText) {
    this.setOkText(okText);
    cancelButton.setVisibility(View.GONE);
    return this;
  }

  public void showOldPasswordField() {
    contentView.setVisibility(View.GONE);
    oldPasswordView.setVisibility(View.VISIBLE);
    newPasswordView.setVisibility(View.GONE);
  }

  /**
   * Set the title text.
   *
   * @param titleText title text
   * @return dialog instance (for chaining)
   */
  public MessageDialog setTitleText(String titleText) {
    titleView.setText(titleText);
    return this;
  }

  public void showBothPasswordFields() {
    contentView.setVisibility(View.GONE);
    oldPasswordView.setVisibility(View.VISIBLE);
    newPasswordView.setVisibility(View.VISIBLE);
  }

  /**
   * Set the content text.
   *
   * @param contentText content text
   * @return dialog instance (for chaining)
   */
  public MessageDialog setContentText(String contentText) {
    contentView.setText(contentText);
    return this;
  }

  public String getOldPassword() {
    return oldPasswordView.getText().toString().trim();
  }

  public String getNewPassword() {
    return newPasswordView.getText().toString().trim();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean processed;
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && dismissOnBack) {
      this.cancel();
      hostActivity.finish();
      processed = true;
    } else {
      processed = super.onKeyDown(keyCode, event);
    }
    return processed;
  }
}
