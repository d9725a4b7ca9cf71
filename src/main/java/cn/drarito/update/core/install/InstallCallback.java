/*
 * Returns the result of a package decryption task to the Installer: a ready file goes back with
 * its package for the usual install handling, and on error a non-empty temporary path is marked
 * for removal.
 */
package cn.drarito.update.core.install;

import android.text.TextUtils;

import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.task.DecryptCallback;

import java.io.File;

class InstallCallback implements DecryptCallback {
	final Installer installer;
	private final ItvPackage pkg;

	InstallCallback(Installer installer, ItvPackage pkg) {
		this.installer = installer;
		this.pkg = pkg;
	}

	@Override
	public void onFileReady(File file) {
		installer.handleFile(file, pkg);
	}

	@Override
	public void onError(String path) {
		if (!TextUtils.isEmpty(path)) {
			File stored = new File(path);
			// deleteOnExit only schedules removal for when the VM exits normally, so the file
			// stays on disk until then.
			stored.deleteOnExit();
			UpgradeLog.logDebug("itv.upgrade.Installer", "delete temp decrypt file");
		}
	}
}
