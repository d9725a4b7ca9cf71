/*
 * Handles the user's answer when an already downloaded update package exists. Confirming installs
 * it or hands its path to the listener, and starts the download task again when an encrypted
 * package is ready. Cancelling saves the info and dismisses the view.
 */
package cn.drarito.update.core.online;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.install.Installer;
import cn.drarito.update.ui.dialog.UpdateDialogListener;

class ExistingPromptCallback implements UpdateDialogListener {
	final OnlineUpdater owner;

	ExistingPromptCallback(OnlineUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm() {
		owner.pkg.setStatus("1");
		owner.pkg.setUpdateType("3");
		owner.pkg.setMessage("手动在线更新:已经存在(下载完成)的更新包");
        // Unlike DownloadCallback, the package is marked not available here.
        owner.pkg.setAvailable(false);

		String pkgName = owner.pkg.getName();
		// The two readiness checks are independent, so if both the plain and the encrypted package
		// are ready, the install or listener step runs and then the download task starts too.
		if (AppConfig.packageCache.isUpdatePackageReady(pkgName)) {
			if (AppConfig.DirConfig.directInstall) {
				Installer installer = new Installer(owner.context);
				installer.installPackage(owner.pkg);
			} else {
				if (AppConfig.callbacks.listener != null) {
					// Here the file is looked up by the package name alone, without the suffix
					// that DownloadResultCallback appends.
					owner.pkg.setFilePath(AppConfig.packageCache.getUpdatePackageFile(pkgName).getAbsolutePath());
					AppConfig.callbacks.listener.onPackageReady(owner.pkg);
				}
			}
		}
		if (AppConfig.packageCache.isEncryptedPackageReady(pkgName)) {
			owner.download(owner.pkg, false);
		}
	}
	@Override
	public void onCancel() {
		AppConfig.packageCache.savePackageInfo(owner.context, owner.pkg, false);
		AppConfig.reporter.reportLater("延后更新");
		AppConfig.viewController.dismiss();
	}
}
