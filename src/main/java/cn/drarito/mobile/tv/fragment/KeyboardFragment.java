/*
 * Provides the remote-control text and arrow-key screen. Commands go to the hosting
 * RemoteControlActivity: sendKey passes command type 1 with the code as a decimal string, and
 * sendText passes type 3 with the raw text. The fragment must be attached to a
 * RemoteControlActivity, or the casts in both methods throw ClassCastException. onCreateView
 * focuses the input field, forces the soft keyboard open, and gives one shared
 * KeyboardClickListener to all seven buttons.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.RemoteControlActivity;

public class KeyboardFragment extends Fragment {
	View.OnClickListener clickListener = new KeyboardClickListener(this);
	
	EditText keyboardInput ;

	void sendKey(int code){
		((RemoteControlActivity)getActivity()).dispatchCommand(1, String.valueOf(code));
	}
	
	void sendText(String text){
		((RemoteControlActivity)getActivity()).dispatchCommand(3, text);
	}
	
	@Override
	public void onStart() {
		super.onStart();		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(LayoutRes.fragment_keyboard, container, false);
		
		keyboardInput = (EditText)viewGroup.findViewById(ViewIds.remote_keyboard_send_etxt);
		
		// Focus goes to the field first so the forced soft keyboard opens for it. The toggle call
		// then forces the keyboard up again.
		keyboardInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(keyboardInput, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		viewGroup.findViewById(ViewIds.remote_keyboard_send_btn).setOnClickListener(clickListener);
		viewGroup.findViewById(ViewIds.remote_keyboard_left_btn).setOnClickListener(clickListener);
		viewGroup.findViewById(ViewIds.remote_keyboard_up_btn).setOnClickListener(clickListener);
		viewGroup.findViewById(ViewIds.remote_keyboard_right_btn).setOnClickListener(clickListener);
		viewGroup.findViewById(ViewIds.remote_keyboard_ok_btn).setOnClickListener(clickListener);
		viewGroup.findViewById(ViewIds.remote_keyboard_down_btn).setOnClickListener(clickListener);
		viewGroup.findViewById(ViewIds.remote_keyboard_back_btn).setOnClickListener(clickListener);
		return viewGroup;
	}
}
