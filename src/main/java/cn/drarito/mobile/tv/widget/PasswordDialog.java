/*
 * MessageDialog variant whose initViews inflates a password layout and fills the inherited title,
 * content, OK and cancel views from it. getPassword reads the added field.
 */
package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.drarito.mobile.tv.R;

/**
 * 密码输入对话框
 */
public class PasswordDialog extends MessageDialog {
	private EditText passwordEdit;

	public PasswordDialog(Activity activity,DialogActionListener listener) {
		super(activity, listener);
	}
	
	@Override
	protected void initViews(){
		setContentView(R.layout.dialog_password);
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content_txt);
		// Lets long content text scroll inside its fixed area.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		
		passwordEdit = (EditText) findViewById(R.id.password_edit);
	}
	
	public String getPassword(){
		// Returns the text as typed, without trimming.
		return passwordEdit.getText().toString();
	}
}
