package cn.drarito.mobile.tv.fragment;

import android.view.View;

import cn.drarito.mobile.tv.util.DialogListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class LoginPopupListener implements DialogListener {

	final LogoutCallback fragment;
	
	LoginPopupListener(LogoutCallback logoutCallback) {
		this.fragment = logoutCallback;
	}

	@Override
	public void onConfirm(MessageDialog dialog) {
		this.fragment.home.logout();
	}

	@Override
	public void onCancel(MessageDialog dialog) {
		fragment.home.logoffLoading.setVisibility(View.GONE);
	}
}
