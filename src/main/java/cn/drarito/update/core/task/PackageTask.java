/*
 * Makes sure an update package is on disk, decrypted when needed and MD5-verified, returning null
 * on success or an error message. Cache entries are keyed by name plus suffix; for example,
 * "update" and ".zip" give "update.zip". An encrypted package already in the cache goes straight
 * to decryption. Otherwise the package is downloaded, then decrypted if encrypted, or verified
 * directly if plain. The dialog captured in onPreExecute is updated along the way and dismissed
 * before the callback gets the result.
 */
package cn.drarito.update.core.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.ui.dialog.UpdateProgressDialog;
import cn.drarito.update.exception.ContentException;
import cn.drarito.update.exception.DetailedUpgradeException;
import cn.drarito.update.exception.StatusException;
import cn.drarito.update.exception.UpgradeException;
import cn.drarito.update.messages.ErrorCode;
import cn.drarito.update.util.StringUtil;

public class PackageTask extends AsyncTask<ItvPackage, Integer, String> {
	private Context context = null;
	private PackageTaskCallback callback = null;
	/**
	 * Taken from the view controller in onPreExecute and may be null, so each use checks it first.
	 */
	private UpdateProgressDialog progressListener = null;

	public PackageTask(Context context, PackageTaskCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(ItvPackage... params) {
		return processPackage(params);
	}

	/**
	 * Only params[0] is used. Failures from any step end here as an UpgradeException and become
	 * the returned message.
	 */
	protected String processPackage(ItvPackage... params) {
		ItvPackage upgradePackage = params[0];
		String errorMsg = null;
		try {
			String fileName = upgradePackage.getName();
			String suffix = upgradePackage.getSuffix();
			String key = new StringBuilder(fileName).append(suffix).toString();

			if (AppConfig.packageCache.isEncryptedPackageReady(key)) {
				UpgradeLog.logInfo("itv.upgrade.PackageTask", "encrypt update package exist , start decrypt");
				if (progressListener != null) {
					progressListener.showInstalling();
				}
				decryptPackage(upgradePackage);
			} else {
				UpgradeLog.logInfo("itv.upgrade.PackageTask", "start download update package");

				if (progressListener != null) {
					progressListener.showDownloading();
				}
				downloadPackage(upgradePackage);
			}
		} catch (UpgradeException e) {
			e.printStackTrace();
			errorMsg = e.getMessage();
			// Falls back to the localized text when the exception carries no message.
			if (StringUtil.isNullOrEmpty(errorMsg)) {
				errorMsg = e.toLocalizedString(context);
			}
		}
		return errorMsg;
	}

	/**
	 * After the download there are three outcomes: an encrypted file is decrypted, a plain file is
	 * verified, and anything else deletes the cache and throws.
	 */
	private void downloadPackage(ItvPackage upgradePackage) throws DetailedUpgradeException, ContentException,
			StatusException {
		String fileName = upgradePackage.getName();
		String suffix = upgradePackage.getSuffix();
		String key = new StringBuilder(fileName).append(suffix).toString();

		// 111 tells the progress handler that the download starts
		publishProgress(111);
		AppConfig.downloadLoader.downloadPackage(context, upgradePackage);

		if (AppConfig.packageCache.isEncryptedPackageReady(key)) {
			UpgradeLog.logInfo("itv.upgrade.PackageTask", "update package encrypted , start decrypt");
			decryptPackage(upgradePackage);
		} else if (AppConfig.packageCache.isUpdatePackageReady(key)) {
			if (progressListener != null) {
				progressListener.notifyCancel();
			} else if (AppConfig.viewController.getUpdateView() != null) {
				AppConfig.viewController.getUpdateView().showInstalling();
			}
			UpgradeLog.logInfo("itv.upgrade.PackageTask", "download success");
			verifyPackage(upgradePackage);
		} else {
			UpgradeLog.logError("itv.upgrade.PackageTask", "Download Fail");
			// Clears every cached entry for the key before failing.
			AppConfig.packageCache.deleteAllPackageCache(key);
			throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_download_fail");
		}
	}

	/**
	 * Reached from processPackage and from downloadPackage, so showInstalling may already have
	 * been called before this one.
	 */
	private void decryptPackage(ItvPackage upgradePackage) throws DetailedUpgradeException {
		String fileName = upgradePackage.getName();
		String suffix = upgradePackage.getSuffix();
		String key = new StringBuilder(fileName).append(suffix).toString();

		if (progressListener != null) {
			progressListener.showInstalling();
		}
		AppConfig.decryptLoader.decryptPackage(context, upgradePackage);

		// Success means the decrypted package now exists under the same key.
		if (AppConfig.packageCache.isUpdatePackageReady(key)) {
			if (progressListener != null) {
				progressListener.notifyCancel();
			} else if (AppConfig.viewController.getUpdateView() != null) {
				AppConfig.viewController.getUpdateView().showInstalling();
			}
			UpgradeLog.logInfo("itv.upgrade.PackageTask", "decrypt success");
			verifyPackage(upgradePackage);
		} else {
			UpgradeLog.logError("itv.upgrade.PackageTask", "Decrypt Fail");
			AppConfig.packageCache.deleteAllPackageCache(key);
			throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_decompression_fail");
		}
	}

	@Override
	protected void onPostExecute(String errorMsg) {
		deliverResult(errorMsg);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressListener = AppConfig.viewController.getUpdateView();
	}
	
	/**
	 * Runs on the UI thread; dismisses the dialog before handing the message, or null, to the
	 * callback.
	 */
	protected void deliverResult(String errorMsg) {
		super.onPostExecute(errorMsg);
		if(progressListener != null) {
			progressListener.dismissDialog();
		}
		callback.onTaskResult(errorMsg);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
	
	/**
	 * Only the value 111 has an effect and all others are ignored; it reads the update view again
	 * instead of using the captured dialog.
	 */
	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
		int update = values[0];
		if (update == 111) {
			if (AppConfig.viewController.getUpdateView() != null) {
				AppConfig.viewController.getUpdateView().showDownloading();
			}
		}
	}

	/**
	 * On an MD5 mismatch it marks the package with status "0", reports the upgrade end, removes
	 * the cache and throws package_verify_fail.
	 */
	public void verifyPackage(ItvPackage upgradePackage) throws DetailedUpgradeException {
		UpgradeLog.logInfo("itv.upgrade.PackageTask", "update package MD5 check start");
		if (AppConfig.checker.isMd5Matched(upgradePackage)) {
			UpgradeLog.logInfo("itv.upgrade.PackageTask", "checked success");
		} else {
			upgradePackage.setMessage("更新失败:MD5不匹配");
			upgradePackage.setStatus("0");
			AppConfig.reporter.reportUpgradeEnd(context, upgradePackage);
			DetailedUpgradeException fail = new DetailedUpgradeException(ErrorCode.ExcBis,
					"package_verify_fail");
			UpgradeLog.logError("itv.upgrade.PackageTask", "Checked Fail! UpdatePackage Not Match Server MD5");

			String fileName = upgradePackage.getName();
			String suffix = upgradePackage.getSuffix();
			String key = new StringBuilder(fileName).append(suffix).toString();
			// Deletes the cache under both keys, for example "update.zip" and "update".
			AppConfig.packageCache.deletePackageCache(key);
			AppConfig.packageCache.deletePackageCache(upgradePackage.getName());
			if(progressListener != null && progressListener.isShowing()) {
				progressListener.dismissDialog();
			}
			throw fail;
		}
	}
}
