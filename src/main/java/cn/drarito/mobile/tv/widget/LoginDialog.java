/*
 * Login dialog that builds its views in the constructor, showing the register button,
 * forgot-password link and service phone only when ConfigCache supplies a value for them. It
 * prefills the last used username. Tapping login with non-empty trimmed fields switches to a
 * loading state and sends a LoginRequest whose result goes to LoginCallback. Register and forgot
 * password close the dialog and open WebFrameActivity. Stopping the dialog dismisses it and
 * restores the fields. The back key closes the dialog and its activity, is swallowed during login,
 * or falls through to the default handling.
 */
package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.api.request2.LoginRequest;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.common.StatusCodes;
import cn.drarito.mobile.tv.activity.BaseActivity;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.activity.SplashActivity;
import cn.drarito.mobile.tv.activity.WebFrameActivity;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.util.StringUtils;
import cn.drarito.mobile.tv.activity.CaptureActivity;

/**
 * Login Dialog
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
	
	private Button loginButton;

	private Button registerButton;
	
	private Button scanButton = null;

    private TextView telTextView;

	EditText usernameEdit;

	EditText passwordEdit;

	/**
	 * Username read from storage when the views are built. An empty string means no stored name,
	 * and resetFields restores this value.
	 */
	private String defaultName = "";

    Activity activity;

	LoginResultCallback callback;

	/**
	 * When true, back closes both the dialog and the hosting activity.
	 */
	private boolean cancelOnBack = false;

	public LoginDialog(Activity activity, LoginResultCallback callback,
			boolean cancelOnBack) {
		super(activity, R.style.login_dialog_style);
		this.activity = activity;
		this.callback = callback;
		this.cancelOnBack = cancelOnBack;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_login);
		loginButton = (Button) findViewById(R.id.login_button);
		registerButton = (Button) findViewById(R.id.register_button);
		scanButton = (Button)findViewById(R.id.sao_yi_sao_btn);

        // The register button is shown only when a register domain is configured.
        if (StringUtils.isEmpty(ConfigCache.getRegisterDomain())) {
            registerButton.setVisibility(View.GONE);
        }else{
            registerButton.setVisibility(View.VISIBLE);
        }
        // INVISIBLE here keeps the link's layout space, unlike the GONE used for the register
        // button.
        if (StringUtils.isEmpty(ConfigCache.getSelfDomain())) {
			findViewById(R.id.forgot_password).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.forgot_password).setVisibility(View.VISIBLE);
		}
		usernameEdit = (EditText) findViewById(R.id.login_username_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        telTextView = (TextView) findViewById(R.id.login_txt_tel);
        // When a service phone is configured, it is appended to the localized label; otherwise the
        // whole line is removed.
        String tel = ConfigCache.getValue("cn.drarito.api.config.parm.SERVICE_PHONE");
		if(!StringUtils.isEmpty(tel)){
			telTextView.setText(activity.getString(R.string.login_txt_tel)+tel);
			telTextView.setVisibility(View.VISIBLE);
		}else{
			telTextView.setVisibility(View.GONE);
		}

		usernameEdit.setTypeface(Typeface.SANS_SERIF);
		passwordEdit.setTypeface(Typeface.SANS_SERIF);
		passwordEdit
				.setOnEditorActionListener(new LoginEditorActionListener(this));

		// Filled from the name saved by login(), so after a first login the username is prefilled
		// and focus moves to the password field.
		defaultName = ParentalStore.getInstance(activity).getString(
				"default_name", "");
		if (!"".equals(defaultName)) {
			usernameEdit.setText(defaultName);
			passwordEdit.requestFocus();
		}

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		findViewById(R.id.forgot_password).setOnClickListener(this);
		scanButton.setOnClickListener(this);

		// The scan button still gets the click listener but is hidden when scanning is disabled.
		if(!AppConfig.scanEnabled){
			scanButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Set when a request is sent. While true and cancelOnBack is false, onKeyDown swallows back
	 * presses.
	 */
	boolean loggingIn = false;

	/**
	 * Hides register and forgot password, saves the username as the default for the next time, and
	 * sends it with the stored last token (null if none was saved) to LoginRequest. The outcome is
	 * delivered to LoginCallback, which gets the password as well.
	 */
	final void login(final String username, final String password) {
        loggingIn = true;
		// 更新注册按钮
		registerButton.setVisibility(View.GONE);
		findViewById(R.id.forgot_password).setVisibility(View.GONE);

		ParentalStore.getInstance(activity).setString("default_name", username);
        String lastToken = ParentalStore.getInstance(activity).getString("Last_Token",null);

        LoginRequest request = new LoginRequest(username, password, AppConfig.oidDefault, lastToken);
        request.login(new LoginCallback(this,password));
	}


	/**
	 * Restores the username captured at construction, not the name just saved by login(), and
	 * clears the password.
	 */
	private void resetFields() {
		dismiss();
		usernameEdit.setText(defaultName);
		passwordEdit.setText("");
	}

	final void showLoading() {
		// Focus moves to the login button before both edit fields are disabled.
		loginButton.requestFocus();
		usernameEdit.setEnabled(false);
		passwordEdit.setEnabled(false);
		loginButton.setBackgroundResource(R.drawable.dialog_confirm_press);
		loginButton.setText(activity.getResources().getString(
				R.string.button_login_wait));
		// The buttons are made unclickable rather than disabled, so they keep their look while the
		// request runs.
		loginButton.setClickable(false);
		registerButton.setClickable(false);
		scanButton.setClickable(false);
	}

	/**
	 * Reverses showLoading, restoring the normal background, label and clickability.
	 */
	final void hideLoading() {
		usernameEdit.setEnabled(true);
		passwordEdit.setEnabled(true);
		loginButton.setBackgroundResource(R.drawable.dialog_confirm_normal);
		loginButton.setText(activity.getResources().getString(
				R.string.button_login));
		loginButton.setClickable(true);
		registerButton.setClickable(true);
		scanButton.setClickable(true);
	}

	final void hideKeyboard() {
		// Uses the decor view's window token and does nothing if there is no decor view or token
		// yet.
		View focus = getWindow().peekDecorView();
		if (focus != null) {
			IBinder binder = focus.getWindowToken();
			if (binder != null) {
				InputMethodManager inputmanger = (InputMethodManager) activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(binder, 0);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers itself with the hosting activity through a method that depends on the
		// activity's type. Other activity types are not notified.
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showDialog(this);
		} else if (activity instanceof SplashActivity) {
			((SplashActivity) activity).showLoginDialog(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		if (id == R.id.login_button) {

			String username = usernameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			// Both fields are trimmed first, so input made only of spaces counts as empty and
			// shows the error toast.
			if (!"".equals(username) && !"".equals(password)) {
				showLoading();
				login(username, password);
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.error_login_password),
						Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.register_button) {
			this.cancel();

			// Jump to WebFrameActivity.
			intent = new Intent(activity, WebFrameActivity.class);
			// Both links open WebFrameActivity and differ only in this action extra: 0 for
			// register and 6 for forgot password.
			intent.putExtra("action", 0);
			activity.startActivity(intent);
			// When the dialog sits over PlayerActivity, that activity is finished after the new
			// screen starts.
			if (activity instanceof PlayerActivity) {
				activity.finish();
			}

		} else if (id == R.id.forgot_password) {
			this.cancel();

			// Jump to WebFrameActivity.
			intent = new Intent(activity, WebFrameActivity.class);
			intent.putExtra("action", 6);
			activity.startActivity(intent);
			if (activity instanceof PlayerActivity) {
				activity.finish();
			}

		} else if(id == R.id.sao_yi_sao_btn){
			intent = new Intent(activity, CaptureActivity.class);
			// The dialog stays open; the scan result returns to the activity's onActivityResult
			// under StatusCodes.code101.
			activity.startActivityForResult(intent, StatusCodes.code101);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// cancelOnBack is checked first, so with it set, back closes everything even during login.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && cancelOnBack) {
			this.cancel();
			activity.finish();
		} else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && loggingIn){
			//如果正在登录
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Every stop clears the password and dismisses the dialog, so it never reappears with stale
	 * input.
	 */
	@Override protected void onStop() {
		super.onStop();
		resetFields();
	}
}
