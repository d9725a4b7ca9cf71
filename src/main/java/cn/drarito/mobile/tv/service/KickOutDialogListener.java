package cn.drarito.mobile.tv.service;

import android.app.Activity;
import android.app.Fragment;

import cn.drarito.mobile.tv.activity.MainActivity;
import cn.drarito.mobile.tv.activity.MyProfileActivity;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.fragment.MyTvFragment;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

/**
 * Handles the buttons of a dialog raised for KickOutHandler. Both buttons dismiss it, and OK also
 * updates whichever screen PushService last stored as appContext.
 */
class KickOutDialogListener implements DialogActionListener {

	final KickOutHandler parent;

	KickOutDialogListener(KickOutHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onOk(MessageDialog dialog) {
		dialog.dismiss();
		// Player and profile screens are closed. On the main screen, the login state is refreshed
		// only when MyTvFragment is the current fragment. Any other context is left alone.
		if ((PushService.appContext instanceof PlayerActivity) || (PushService.appContext instanceof MyProfileActivity)) {
			((Activity) PushService.appContext).finish();
		} else if (PushService.appContext instanceof MainActivity) {
			Fragment fragment = ((MainActivity) PushService.appContext).getCurrentFragment();
			if (fragment instanceof MyTvFragment) {
				((MyTvFragment) fragment).refreshLoginState();
			}
		}
	}

	@Override
	public void onCancel(MessageDialog dialog) {
		dialog.dismiss();
	}
}
