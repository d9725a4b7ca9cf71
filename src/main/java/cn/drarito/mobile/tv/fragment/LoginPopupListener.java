/*
 * Reacts to the two events of the dialog callback used by logout. The start event runs
 * HomeFragment.logout again, and the end event hides the logoff spinner.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

class LoginPopupListener implements DownloadCallback2 {

	/**
	 * Despite its name, this field holds a LogoutCallback, and the fragment is reached through
	 * that callback's home field.
	 */
	final LogoutCallback fragment;
	
	LoginPopupListener(LogoutCallback logoutCallback) {
		this.fragment = logoutCallback;
	}

	@Override
	public void onDownloadStart(MessageDialog dialog) {
		this.fragment.home.logout();
	}

	@Override
	public void onDownloadEnd(MessageDialog dialog) {
		fragment.home.logoffLoading.setVisibility(View.GONE);
	}
}
