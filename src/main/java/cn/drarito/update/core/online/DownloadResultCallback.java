/*
 * Receives the result of a PackageTask for OnlineUpdater's current package. On success it either
 * installs the package directly or gives the finished file to the registered listener. On failure
 * it saves the package info, shows the error text and passes an exception to the listener.
 */
package cn.drarito.update.core.online;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.task.PackageTaskCallback;
import cn.drarito.update.ui.dialog.RestartDialog;
import cn.drarito.update.util.StringUtil;

class DownloadResultCallback implements PackageTaskCallback {
	final OnlineUpdater owner;
	/**
	 * Forwarded to RestartDialog.showMessage, so confirming the failure dialog restarts the update
	 * service only when this is true.
	 */
	private final boolean restartOnError;

	DownloadResultCallback(OnlineUpdater owner, boolean restart) {
		this.owner = owner;
		this.restartOnError = restart;
	}

	@Override
	public void onTaskResult(String result) {
		// an empty result means the task succeeded
		if (StringUtil.isNullOrEmpty(result)) {
			if (AppConfig.DirConfig.directInstall) {
				owner.clearAndInstall(owner.pkg);
			} else {
				if (AppConfig.callbacks.listener != null) {
					// The path is the cache file named by the package name plus its suffix, set
					// just before the listener sees the package.
					owner.pkg.setFilePath(AppConfig.packageCache.getUpdatePackageFile(owner.pkg.getName() + owner.pkg.getSuffix()).getAbsolutePath());
					AppConfig.callbacks.listener.onPackageReady(owner.pkg);
				}
			}
		} else {
			AppConfig.packageCache.savePackageInfo(owner.context, owner.pkg, false);
			// The tip view may be null; then no dialog appears, but the listener still receives
			// the failure.
			RestartDialog tipView = AppConfig.viewController.getTipView();
			if (tipView != null) {
				tipView.showMessage(result, restartOnError);
			}
			if (AppConfig.callbacks.listener != null) {
				AppConfig.callbacks.listener.onFailure(new Exception(result));
			}
		}
	}
}
