/*
 * Holds the update dialogs obtained from a ModuleProvider and shows them on request.
 * setViewFactory must come before refreshViews, which copies the provider's dialogs into the
 * fields. Until then every show method does nothing, because the fields are null. The showing flag
 * only changes through setShowing.
 */
package cn.drarito.update.core.cache;

import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.contract.ModuleProvider;
import cn.drarito.update.ui.dialog.OnlineConfirmDialog;
import cn.drarito.update.ui.dialog.RestartDialog;
import cn.drarito.update.ui.dialog.UpdateDialog;
import cn.drarito.update.ui.dialog.UpdateDialogListener;
import cn.drarito.update.ui.dialog.UpdateDialogPair;
import cn.drarito.update.ui.dialog.UpdateProgressDialog;

public class UpdateViewController {

	private OnlineConfirmDialog progressView = null;
	private UpdateProgressDialog updateView = null;
	private UpdateDialog downloadView = null;
	private RestartDialog tipView = null;
	private UpdateDialogPair toastView = null;
	
	private boolean showing = false;
	
	private ModuleProvider viewFactory = null;
	
	/**
	 * Each provider getter fills the field of its returned type, for example getVerifier supplies
	 * the UpdateDialog used by showPackage; with no provider the old fields stay.
	 */
	public void refreshViews(){
		if(viewFactory != null){
			progressView = viewFactory.getDownloader();
			downloadView = viewFactory.getVerifier();
			updateView = viewFactory.getStorage();
			tipView = viewFactory.getConfig();
			toastView = viewFactory.getInstaller();
		}
	}
	
	public void setViewFactory(ModuleProvider viewFactory) {
		this.viewFactory = viewFactory;
	}
	
	public void showPackage(ItvPackage pack, UpdateDialogListener listener){
		// Skips when the dialog is already visible, so a second call neither replaces the package
		// nor reopens the dialog.
		if(downloadView != null && !downloadView.isShowing()){
			downloadView.setPackage(pack);
			downloadView.show(listener);
		}
	}
	
	public void showTip(String showText, boolean continueToRegister){
		if(tipView != null){
			tipView.showMessage(showText, continueToRegister);
		}
	}
	
	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	public ModuleProvider getViewFactory() {
		return viewFactory;
	}
	public boolean isShowing() {
		return showing;
	}
	public UpdateDialog getDownloadView() {
		return downloadView;
	}

	public UpdateProgressDialog getUpdateView() {
		return updateView;
	}

	public RestartDialog getTipView() {
		return tipView;
	}

	public UpdateDialogPair getToastView() {
		return toastView;
	}

	public void dismiss() {
		// Hides nothing: it schedules the OnlineConfirmDialog to show when it is not already
		// visible.
		if (progressView != null && !progressView.isShowing()) {
			progressView.scheduleShow();
		}
	}
}
