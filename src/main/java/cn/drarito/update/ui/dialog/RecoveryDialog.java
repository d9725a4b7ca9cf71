/*
 * System-alert dialog that counts down before recovery. Its text is built from translated strings,
 * and showCountdown puts the remaining seconds on the confirm button and in the message. Any D-pad
 * direction or center press calls the RecoveryHandler's cancel. Releasing a key after a center
 * press, while the dialog is not dismissed, sends message 6 to the handler. The dismissed flag
 * stops key releases from posting after dismiss.
 */
package cn.drarito.update.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.install.RecoveryHandler;
import cn.drarito.update.util.StringUtil;

public class RecoveryDialog implements DialogInterface.OnClickListener,
		DialogInterface.OnKeyListener {
	private AlertDialog dialog = null;
	private RecoveryHandler handler = null;
	/**
	 * Set by dismiss; once true, key releases no longer post to the handler.
	 */
	private boolean dismissed = false;
	// If confirm button is pressed ...
	private boolean centerPressed = false;

	// dialog content text
	private String startText = null;
	/**
	 * The message is startText, then the seconds, then endText and noticeText. For a countdown of
	 * 10, the 10 sits between the start and end strings.
	 */
	private String endText = null;
	private String noticeText = null;
	private String positiveText = null;

	public RecoveryDialog(Context context, RecoveryHandler handler) {
		this.handler = handler;

		this.positiveText = StringUtil.translate(context,
				"button_positive_recovery");

		this.startText = StringUtil.translate(context, "content_recovery_start");
		this.endText =StringUtil.translate(context, "content_recovery_end");
		this.noticeText = StringUtil.translate(context,
				"content_notice_recovery");
		// The dialog is built last because createDialog reads the texts assigned above.
		this.dialog = createDialog(context);
	}

	private AlertDialog createDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, 4);
		String title = StringUtil.translate(context, "title_recovery");

		builder.setTitle(title);
		builder.setPositiveButton(positiveText, this);
		String countdown = String
				.valueOf(AppConfig.DirConfig.countdownSeconds);
		builder.setMessage(this.startText + countdown + this.endText
				+ this.noticeText);
		builder.setOnKeyListener(this);

		AlertDialog dialog = builder.create();
		// TYPE_SYSTEM_ALERT lets the dialog appear above other windows without an activity, and
		// requires the system alert window permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return dialog;
	}

	public void show() {
		if (dialog != null)
			dialog.show();
	}

	/**
	 * Show current remain seconds on confirm button text.
	 * 
	 * @param remain
	 */
	public void showCountdown(int remain) {
		// With remain 5, the button reads positiveText followed by "(5)".
		setButtonText(DialogInterface.BUTTON_POSITIVE, 
				this.positiveText + "(" + String.valueOf(remain) + ")");
		this.dialog.setMessage(this.startText + String.valueOf(remain)
				+ endText + this.noticeText);
	}

	/**
	 * 
	 * @param which
	 * @param title
	 */
	public void setButtonText(int which, String title) {
		// getButton returns null before the dialog has been shown, so the visible text is skipped
		// then and only the setButton call below records the title.
		Button button = dialog.getButton(which);
		if (button != null) {
			button.setText(title);
			button.setVisibility(View.VISIBLE);
		}
		// Only the negative and positive buttons are re-registered with this listener; other
		// values change only the visible button.
		switch (which) {
	        case DialogInterface.BUTTON_NEGATIVE:
	        	this.dialog.setButton(which, title, this);
	            break;
	        case DialogInterface.BUTTON_POSITIVE:
	        	this.dialog.setButton(which, title, this);
	            break;
		}
	}

	public void dismiss() {
		if (this.dialog != null)
			this.dialog.dismiss();
		this.dismissed = true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes every key, so back and other keys neither close nor affect the
		// dialog.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// A direction key stops the countdown display: the button loses its number and the
				// message keeps only the notice text.
				this.setButtonText(DialogInterface.BUTTON_POSITIVE,
						this.positiveText);
				this.dialog.setMessage(this.noticeText);
				this.handler.cancel();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				// Remembered so that the following key release can send the handler message.
				this.centerPressed = true;
				Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				// Selects and focuses the confirm button to show that the press was taken.
				button.setSelected(true);
				button.setFocusable(true);
				button.setClickable(true);
				button.requestFocus();
				this.handler.cancel();
				break;
			}
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP ) { 
			// centerPressed stays true once set, so any later key release also sends the message
			// until the dialog is dismissed.
			if (!this.dismissed 
					&& this.centerPressed
					) {
				Message msg = handler.obtainMessage(6);
				this.handler.sendMessage(msg);
			}
		}
		return true;
	}

}
