/*
 * Handles every button of the remote keyboard screen. The send button hides the soft keyboard,
 * then sends the typed text through KeyboardFragment.sendText and clears the field. The direction,
 * OK and back buttons each send one Codes constant through sendKey. Clicks from any other view id
 * do nothing.
 */
package cn.drarito.mobile.tv.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.Codes;

class KeyboardClickListener implements View.OnClickListener {
    final KeyboardFragment keyboard;

    KeyboardClickListener(KeyboardFragment keyboardFragment) {
        keyboard = keyboardFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.remote_keyboard_send_btn) {
            // peekDecorView returns null when the window has no decor view yet. In that case there
            // is no window token, so hiding the soft keyboard is skipped.
            View view = keyboard.getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager manager = (InputMethodManager) keyboard.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Empty input sends nothing, and the field is cleared only after a send.
            if (!TextUtils.isEmpty(keyboard.keyboardInput.getText())) {
                keyboard.sendText(keyboard.keyboardInput.getText().toString());
                keyboard.keyboardInput.setText("");
            }
        } else if (v.getId() == ViewIds.remote_keyboard_left_btn) {
            keyboard.sendKey(Codes.code105);
        } else if (v.getId() == ViewIds.remote_keyboard_up_btn) {
            keyboard.sendKey(Codes.code103);
        } else if (v.getId() == ViewIds.remote_keyboard_right_btn) {
            keyboard.sendKey(Codes.code106);
        } else if (v.getId() == ViewIds.remote_keyboard_ok_btn) {
            keyboard.sendKey(Codes.code28);
        } else if (v.getId() == ViewIds.remote_keyboard_down_btn) {
            keyboard.sendKey(Codes.code108);
        } else if (v.getId() == ViewIds.remote_keyboard_back_btn) {
            keyboard.sendKey(Codes.code1);
        }
    }
}
