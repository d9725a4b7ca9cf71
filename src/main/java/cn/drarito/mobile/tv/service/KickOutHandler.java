/*
 * Logs the user out locally when the request finishes: it blanks the stored credentials,
 * disconnects every remote connection, stops the push service and shows a message dialog. Errors
 * run the same steps.
 */
package cn.drarito.mobile.tv.service;

import android.app.Activity;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.download.RemoteController;
import cn.drarito.mobile.tv.widget.MessageDialog;

class KickOutHandler implements RequestListener {

	final PushService service;

	KickOutHandler(PushService service) {
		this.service = service;
	}

	@Override
	public void onSuccess(RequestTag t) {
		ParentalStore.getInstance(PushService.appContext).setString("user_name", "");
		ParentalStore.getInstance(PushService.appContext).setString("pass_word", "");
		RemoteController.getInstance().disconnectAll();
		PushService.stop(PushService.appContext);
		// The cast only works if appContext holds an Activity; any other Context throws
		// ClassCastException here.
		MessageDialog md = DialogFactory.createMessageDialog((Activity) PushService.appContext,
				new KickOutDialogListener(this));
		// With back disabled, the dialog can only be closed through its single OK button.
		md.setDismissOnBack(false);
		md.setContentText(PushService.appContext.getString(StringResources.error_kicked));
		md.setOkOnly(PushService.appContext.getString(StringResources.yes));

		md.show();
	}

	@Override
	public void onError2(RequestTag t, Throwable e) {
		onSuccess(t); // kicked out all the same, though the guest login failed
	}

}
