/*
 * Turns an editor action in the login dialog into a login attempt. It reads both fields, starts
 * the login and shows loading when both are filled, and otherwise shows an error toast.
 */
package cn.drarito.mobile.tv.widget;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarito.mobile.tv.R;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginDialog loginDialog;

    LoginEditorActionListener(LoginDialog dialog) {
        loginDialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Key-up events are consumed and ignored, so a hardware Enter key press starts only one
        // login.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        String username = loginDialog.usernameEdit.getText().toString().trim();
        String password = loginDialog.passwordEdit.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty.
        if (!"".equals(username) && !"".equals(password)) {
            loginDialog.login(username, password);
            loginDialog.showLoading();
        } else {
            Toast.makeText(loginDialog.activity, loginDialog.activity.getString(R.string.error_login_password), Toast.LENGTH_SHORT).show();
        }

        // The keyboard is hidden whether or not the login started.
        loginDialog.hideKeyboard();

        return true;
    }
}
