/*
 * Drives a manual online update check. checkUpdate first shows progress if a decrypt or download
 * is already under way, and warns if the network is down. Otherwise it starts PackageInfoTask,
 * whose FetchCallback calls back into the prompt, error or installed handlers here. The prompt
 * callbacks and the download result callback all read the pkg field, so each prompt or download
 * stores its package there before any callback can run. Its collaborators are reached through
 * static fields of AppConfig.
 */
package cn.drarito.update.core.online;

import android.content.Context;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.cache.PackageInfoCache;
import cn.drarito.update.core.cache.UpdateViewController;
import cn.drarito.update.core.install.Installer;
import cn.drarito.update.core.loader.DecryptLoader;
import cn.drarito.update.core.loader.DownloadLoader;
import cn.drarito.update.core.task.PackageInfoTask;
import cn.drarito.update.core.task.PackageTask;
import cn.drarito.update.util.DeviceUtil;
import cn.drarito.update.util.StringUtil;

public class OnlineUpdater {
	Context context = null;
	/**
	 * Package currently being prompted or downloaded; set by showExistingPrompt,
	 * showDownloadPrompt and download, and read by the callback classes through their owner
	 * reference.
	 */
	ItvPackage pkg = null;

	public OnlineUpdater(Context context) {
		this.context = context;
	}
	
	/**
	 * Show package exists, wait for user operate next.
	 * @param pkg
	 */
	final void showExistingPrompt(ItvPackage pkg) {
		this.pkg = pkg;
		AppConfig.viewController.showPackage(this.pkg, new ExistingPromptCallback(this));
	}

	private void fetchPackageInfo() {
		PackageInfoTask infoTask = new PackageInfoTask(context, new FetchCallback(this));
		// Started with no arguments; the result arrives asynchronously in
		// FetchCallback.onPackageInfo.
		infoTask.execute(new String[] {});
	}
	
	/**
	 * Show package found, wait for user operate next.
	 * @param pkg
	 */
	final void showDownloadPrompt(ItvPackage pkg) {
		this.pkg = pkg;
		// save package info text
		AppConfig.packageCache.savePackageText(context, this.pkg.getPackageText());
		AppConfig.viewController.showPackage(this.pkg, new DownloadCallback(this));
	}

	/**
	 * Notify to user if an exception is occured while find new package.
	 * @param pkg
	 */
	final void onInstallError(ItvPackage pkg) {
		// The info is saved first, then the package's own message is shown as a tip.
		AppConfig.packageCache.savePackageInfo(context, pkg, false);
		String message = pkg.getMessage();
		AppConfig.viewController.showTip(message, true);
	}
	
	final void onInstalled(ItvPackage pkg) {
		// The tip is the two translated strings joined by the configured separator.
		String separator = AppConfig.DirConfig.separator;
		String currentTips = StringUtil.translate(context,
				"current_version");
		String latestTips = StringUtil.translate(context,
				"is_the_latest_version");
		AppConfig.packageCache.savePackageInfo(context, pkg, false);
		AppConfig.viewController.showTip(currentTips + separator
				+ latestTips, true);
	}

	final void clearAndInstall(final ItvPackage pkg) {
		String pkgName = pkg.getName();
		// Before installing, this clears the encrypted package record and file and the other APK
		// files kept under this package name.
		AppConfig.packageCache.deleteEncryptedPackage(pkgName);
		AppConfig.packageCache.deleteEncryptedPackageFile(pkgName);
		AppConfig.packageCache.deleteOtherApks(pkgName);
		new Installer(context).installPackage(pkg);
	}	
	
	public void checkUpdate() {
		DecryptLoader decryptLoader = AppConfig.decryptLoader;
		UpdateViewController viewController = AppConfig.viewController;
		PackageInfoCache infoCache = AppConfig.packageCache;
		ItvPackage itvPackage = infoCache.loadPackageInfo(context);
		// With no cached info the name is null, and it is passed as is to the readiness checks
		// below.
		String packageName = itvPackage == null ? null : itvPackage.getName();

		// A decrypt counts as running only when the encrypted package and temp file are ready and
		// the loader reports running. In that case the installing view is shown and the loader's
		// speed limit is cleared.
		boolean isDecryptRunning = infoCache.isEncryptedPackageReady(packageName)
				&& infoCache.isUpdateTempReady(packageName)
				&& decryptLoader.isRunning();
		if (isDecryptRunning) {
			UpgradeLog.logInfo("itv.upgrade.Online", "encrypt update package decrypting , show decrypting view");
			viewController.getUpdateView().showInstalling();
			decryptLoader.clearSpeedLimit();
		} else {
			UpgradeLog.logInfo("itv.upgrade.Online", "no update package decrypting");
			if (!DeviceUtil.isNetworkConnected(context)) {
				UpgradeLog.logError("itv.upgrade.Online", "Can Not Find Available Internet!");
				String tipNetworkUnavailable = StringUtil.translate(context, "network_status_unavailable");
				viewController.showTip(tipNetworkUnavailable, true);
			} else {
				UpgradeLog.logInfo("itv.upgrade.Online", "internet available");
				DownloadLoader dldLoader = AppConfig.downloadLoader;

				// A download counts as running when either a temp file or an encrypted package
				// file exists and the loader reports downloading. Fresh package info is fetched
				// only when neither in-progress case holds.
				boolean isDownloadRunning = (infoCache.isUpdateTempReady(packageName) || infoCache
						.isEncryptedPackageFileReady(packageName))
						&& dldLoader.isDownloading();
				if (isDownloadRunning) {
					UpgradeLog.logInfo("itv.upgrade.Online", "update package is downloading , show loading view");
					viewController.getUpdateView().showDownloading();
				} else {
					UpgradeLog.logInfo("itv.upgrade.Online", "no update package downloading,start fetch update package info");
					fetchPackageInfo();
				}
			}
		}
	}

	/**
	 * 
	 * @param pkg
	 * @param reportOnError
	 */
	public void download(ItvPackage pkg, boolean reportOnError) {
		this.pkg = pkg;
		// reportOnError true gives restart false, and the reverse. For example, both prompt
		// callbacks pass false, so a failed download lets its dialog restart the service.
		boolean restart = !reportOnError;
		PackageTask infoTask = new PackageTask(context, new DownloadResultCallback(this, restart));
		// Runs asynchronously with this single package; the outcome goes to
		// DownloadResultCallback.
		infoTask.execute(new ItvPackage[] { pkg });
	}
}
