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
		owner.pkg.setSource("1");
		owner.pkg.setChannel("3");
		owner.pkg.setLogText("手动在线更新:下载开始");
        owner.pkg.setAvailable(true);
        AppConfig.updateMonitor.report(owner.pkg);//上报下载更新包开始
		owner.download(owner.pkg, false);
	}

	@Override
	public void onCancel() {
		AppConfig.packageInfoCache.savePackageInfo(owner.context, owner.pkg, false);
		AppConfig.updateMonitor.report("延后更新");
		AppConfig.viewController.dismiss();
	}

}
