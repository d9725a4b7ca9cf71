/*
 * Fetches update package info in the background, classifies it by install status and hands it to a
 * callback on the UI thread. onPreExecute shows the toast view pair, then doInBackground calls
 * fetchPackageInfo, which always asks requestPackageInfo with report code 0. Any UpgradeException
 * becomes an empty package with INSTALL_ERROR and a localized message. onPostExecute dismisses the
 * view and delivers the package. A dialog cancel stops the task and delivers null instead.
 */
package cn.drarito.update.core.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.api.UpdateApi;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.ui.dialog.UpdateDialogPair;
import cn.drarito.update.exception.DetailedUpgradeException;
import cn.drarito.update.exception.UpgradeException;
import cn.drarito.update.messages.ErrorCode;
import cn.drarito.update.messages.InstallStatus;

import org.json.JSONObject;

public class PackageInfoTask extends AsyncTask<String, Integer, ItvPackage> implements DialogInterface.OnCancelListener {
	private PackageInfoCallback callback = null;
	private Context context = null;
	private UpdateDialogPair updateMonitor = null;

	public PackageInfoTask(Context context, PackageInfoCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ItvPackage doInBackground(String... params) {
		return fetchPackageInfo(params);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// AsyncTask skips onPostExecute after cancellation, so this null is the only result the
		// callback receives.
		cancel(true);
		callback.onPackageInfo(null);
		UpgradeLog.logDebug("itv.upgrade.PackageInfoTask", "ota package request cancel");
	}

	@Override
	protected void onPostExecute(ItvPackage result) {
		deliverResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		updateMonitor = AppConfig.viewController.getToastView();
		// Shows the view only when it is not already visible, so a reused view is not shown twice.
		if(updateMonitor != null && !updateMonitor.isShowing()) {
			updateMonitor.show();
		}
	}

	/**
	 * Throws when the response cannot be parsed; otherwise sets the force-tip flag and then picks
	 * INSTALL_EXIST, INSTALL_REQUEST or INSTALLED.
	 */
	public ItvPackage requestPackageInfo(int reportCode) throws DetailedUpgradeException {
		UpgradeLog.logInfo("itv.upgrade.PackageInfoTask", "update mode : " + String.valueOf(reportCode));
		UpdateApi api = new UpdateApi();
		JSONObject json = api.fetchUpdateInfo(String.valueOf(reportCode));

		ItvPackage result = ItvPackage.fromJson(json);
		if (null == result) {
			throw new DetailedUpgradeException(ErrorCode.ExcBis, "package_info_request_fail");
		}
		// need check necessary
		boolean necessary = result.getNecessary() == 1 && AppConfig.config.forceTipsEnabled;
		AppConfig.viewController.setShowing(necessary);
		result.setPackageText(json.toString());

		boolean isExist = AppConfig.checker.checkCache(context, result);
		UpgradeLog.logInfo("itv.upgrade.PackageInfoTask", "requestPackageInfo  checkExist: " + isExist);
		if (isExist) {
			result.setPackageInfo(InstallStatus.INSTALL_EXIST);
		} else {
			String currentVersion = AppConfig.config.currentVersion;
			String version = result.getVersion();
			// True when the versions differ, which maps to INSTALL_REQUEST; equal versions map to
			// INSTALLED.
			boolean installed = AppConfig.checker.isVersionDifferent(currentVersion, version);
			result.setPackageInfo(installed ? InstallStatus.INSTALL_REQUEST : InstallStatus.INSTALLED);
		}
		return result;
	}

	protected ItvPackage fetchPackageInfo(String... params) {
		ItvPackage upgradePackage = null;
		try {
			upgradePackage = requestPackageInfo(0);
		} catch (UpgradeException e) {
			// This is always true here, because the assignment never completes when
			// requestPackageInfo throws.
			if (null == upgradePackage) {
				upgradePackage = new ItvPackage();
			}
			upgradePackage.setMessage(e.toLocalizedString(context));
			upgradePackage.setPackageInfo(InstallStatus.INSTALL_ERROR);
		}
		return upgradePackage;
	}

	/**
	 * The package is never null on this path, because fetchPackageInfo always returns one.
	 */
	protected void deliverResult(ItvPackage upgradePackage) {
		super.onPostExecute(upgradePackage);
		if(updateMonitor != null) {
			updateMonitor.dismiss();
		}
		callback.onPackageInfo(upgradePackage);
	}
}
