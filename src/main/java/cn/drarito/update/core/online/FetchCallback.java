/*
 * Routes the package info fetched by PackageInfoTask to the matching OnlineUpdater step according
 * to its install status: existing package, new package to download, error, or already installed.
 */
package cn.drarito.update.core.online;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.task.PackageInfoCallback;
import cn.drarito.update.messages.InstallStatus;

class FetchCallback implements PackageInfoCallback {
	final OnlineUpdater owner;

	FetchCallback(OnlineUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onPackageInfo(ItvPackage pkg) {
		// A null result only dismisses the view; a status other than the four checked leaves the
		// view as it is.
		if (pkg == null) {
			AppConfig.viewController.dismiss();
		} else if (pkg.getPackageInfo() == InstallStatus.INSTALL_EXIST) {
			owner.showExistingPrompt(pkg);
		} else if (pkg.getPackageInfo() == InstallStatus.INSTALL_REQUEST) {
			owner.showDownloadPrompt(pkg);
		} else if (pkg.getPackageInfo() == InstallStatus.INSTALL_ERROR) {
			owner.onInstallError(pkg);
		} else if (pkg.getPackageInfo() == InstallStatus.INSTALLED) {
			owner.onInstalled(pkg);
		}
	}
}
