/*
 * Receives fetched package info; PackageInfoTask passes null when its progress dialog is
 * cancelled.
 */
package cn.drarito.update.core.task;

import cn.drarito.update.core.api.bean.ItvPackage;

public interface PackageInfoCallback {
	void onPackageInfo(ItvPackage upgradePackage);
}
