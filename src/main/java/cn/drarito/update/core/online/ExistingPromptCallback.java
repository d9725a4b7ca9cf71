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
		owner.pkg.setSource("1");
		owner.pkg.setChannel("3");
		owner.pkg.setLogText("手动在线更新:已经存在(下载完成)的更新包");
        owner.pkg.setAvailable(false);

		String pkgName = owner.pkg.getName();
		if (AppConfig.packageInfoCache.isUpdatePackageReady(pkgName)) {
			if (AppConfig.DirConfig.directInstall) {
				Installer installer = new Installer(owner.context);
				installer.installPackage(owner.pkg);
			} else {
				if (AppConfig.callbacks.callback != null) {
					AppConfig.callbacks.callback.onPackageReady(owner.pkg);
				}
			}
		}
		if (AppConfig.packageInfoCache.isEncryptedPackageReady(pkgName)) {
			owner.download(owner.pkg, false);
		}
	}
	@Override
	public void onCancel() {
		AppConfig.packageInfoCache.savePackageInfo(owner.context, owner.pkg, false);
		AppConfig.updateMonitor.report("延后更新");
		AppConfig.viewController.dismiss();
	}
}
