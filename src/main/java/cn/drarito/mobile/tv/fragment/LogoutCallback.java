/*
 * Handles the result of the logout request for HomeFragment. On success it resets the home screen
 * and the stored login, and on failure it shows an error dialog.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.mobile.tv.activity.MainActivity;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteController;

class LogoutCallback implements RequestListener {
	final HomeFragment home;

	LogoutCallback(HomeFragment fragment) {
		this.home = fragment;
	}

	@Override
	public void onSuccess(RequestTag tag) {
		home.loadHomeData();
		// Overwrites the saved user name and password with empty strings, so the old credentials
		// are no longer kept.
		ParentalStore.getInstance(this.home.getActivity()).setString("user_name", "");
		ParentalStore.getInstance(this.home.getActivity()).setString("pass_word", "");
		home.logoffLoading.setVisibility(View.GONE);
		RemoteController.getInstance().disconnectAll();

		// Tab visibility is refreshed only when the host is MainActivity, and any other host
		// activity skips this step.
		if(this.home.getActivity() instanceof MainActivity){
			((MainActivity)this.home.getActivity()).updateTabVisibility();
		}
	}
	@Override
	public void onError2(RequestTag tag, Throwable error) {
		// The error text comes from the Throwable, and what happens next is left to
		// LoginPopupListener.
		DialogFactory.showErrorDialog(home.getActivity(), error.getMessage(), new LoginPopupListener(this));
	}
}
