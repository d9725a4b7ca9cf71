/*
 * Handles the user's choice in the download prompt. Confirming marks the service's current
 * package, reports the download start and hands the package to OnlineUpdater. Cancelling saves the
 * package info, reports an update-later choice and dismisses the download view.
 */
package cn.drarito.update.core.backstage;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.online.OnlineUpdater;
import cn.drarito.update.ui.dialog.UpdateDialogListener;

class DownloadStartListener implements UpdateDialogListener {
    
    final UpdateService service;

    DownloadStartListener(UpdateService service) {
        this.service = service;
    }

    @Override
    public void onConfirm() {
        // The status and type codes are set before the report call, so the reporter receives the
        // package already marked.
        service.currentPackage.setStatus("1");
        service.currentPackage.setUpdateType("2");
        service.currentPackage.setDescription("自动更新:下载开始");
        service.currentPackage.setAvailable(true);
        AppConfig.reporter.reportDownloadBegin(service.currentPackage);
        // 开始更新升级包
        new OnlineUpdater(service).download(
                service.currentPackage, true);
    }
    
    @Override
    public void onCancel() {
        AppConfig.packageCache.savePackageInfo(service,service.currentPackage,false);
        // 取消操作增加log记录
        AppConfig.reporter.reportLater("以后更新");

        // 取消对话框
        AppConfig.viewController.getDownloadView().dismiss();
    }
}
