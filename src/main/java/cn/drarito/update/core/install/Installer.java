/*
 * Installs an update package from a file: handleFile records the size and a message, sends files
 * ending in imgs through an asynchronous decryption task whose callback returns here, and passes
 * other files to installFile, which starts a RecoveryTimer countdown. The encrypted flag carries
 * state between those two handleFile calls so the decrypted file keeps the encrypted-package
 * message. A failure while starting the countdown is shown as a localized tip.
 */
package cn.drarito.update.core.install;

import android.content.Context;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.task.PackageDecryptTask;
import cn.drarito.update.exception.ResultException;
import cn.drarito.update.messages.ErrorCode;

import java.io.File;

/**
 * 安装升级包
 */
public class Installer implements InstallListener {
	private Context context = null;

	private boolean encrypted = false;

	public Installer(Context context) {
		this.context = context;
	}

	private void installFile(File file, ItvPackage pkg) {
		UpgradeLog.logInfo("itv.upgrade.Installer", "start install package");
		if (file != null) {
			try {
				// A missing or unreadable file is skipped with no tip and no callback.
				if (file.exists() && file.canRead()) {
					RecoveryTimer counter = new RecoveryTimer(context, file, this);
					counter.start(pkg);
				}
			} catch (Exception e) {
				this.onFailure();
			}
		}
	}

	@Override
	public void onFailure() {
		String message = new ResultException(ErrorCode.ExcSys, "package_recovery_fail").toLocalizedString(context);
		AppConfig.viewController.showTip(message, true);
	}

	/**
	 * 安装离线包
	 */
	public void installPackage(ItvPackage pkg) {
		String fileName = pkg.getName();
		String suffix = pkg.getSuffix();
		// The cache is looked up by name plus suffix, e.g. name update and suffix .zip give
		// update.zip.
		fileName = fileName + suffix;
		File file = AppConfig.packageCache.getUpdatePackageFile(fileName);
		installFile(file, pkg);
	}

	public void handleFile(File file, ItvPackage pkg) {
		try {
			pkg.setSize((int) file.length());
			if (file.getName().endsWith("imgs")) {
				// The flag is never reset, so it stays true for this Installer and later plain
				// files keep the encrypted-package message.
				encrypted = true;
				pkg.setMessage("离线加密包更新");
				decryptAndInstall(file, pkg);
			} else {
				if (!encrypted) {
					pkg.setMessage("离线包更新");
				}
				installFile(file, pkg);
			}
		} catch (Exception e) {
			if (e != null) {
				UpgradeLog.logError("itv.upgrade.Installer", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 安装指定路径的文件包
	 */
	public void installPath(String path, ItvPackage pkg) {
		File file = new File(path);
		handleFile(file, pkg);
	}

	/**
	 * 解密并安装
	 * 
	 * @param pkg
	 */
	public void decryptAndInstall(File file, ItvPackage pkg) {
		new PackageDecryptTask(context, file, new InstallCallback(this, pkg)).execute();
	}
}
