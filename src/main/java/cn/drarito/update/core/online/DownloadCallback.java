/*
 * Handles the user's answer to the new-package prompt. Confirming marks the shared package as
 * available, reports that the download has begun, and starts it. Cancelling saves the package
 * info, reports the delay and closes the view.
 */
package cn.drarito.update.core.online;

import cn.drarito.update.AppConfig;
import cn.drarito.update.ui.dialog.UpdateDialogListener;

class DownloadCallback implements UpdateDialogListener {
	final OnlineUpdater owner;

	DownloadCallback(OnlineUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		owner.pkg.setStatus("1");
		owner.pkg.setUpdateType("3");
		owner.pkg.setMessage("手动在线更新:下载开始");
        owner.pkg.setAvailable(true);
        AppConfig.reporter.reportDownloadBegin(owner.pkg);//上报下载更新包开始
		// Passing false for reportOnError makes download give DownloadResultCallback restart true,
		// so the failure dialog can restart the update service.
		owner.download(owner.pkg, false);
	}

	@Override
	public void onCancel() {
		AppConfig.packageCache.savePackageInfo(owner.context, owner.pkg, false);
		AppConfig.reporter.reportLater("延后更新");
		AppConfig.viewController.dismiss();
	}

}
