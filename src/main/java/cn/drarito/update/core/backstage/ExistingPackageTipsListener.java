/*
 * Handles the prompt shown when a downloaded package already exists. Confirming hands the cached
 * zip file to the registered ready listener. Cancelling reports, saves package info and closes the
 * download view.
 */
package cn.drarito.update.core.backstage;

import cn.drarito.update.AppConfig;
import cn.drarito.update.ui.dialog.UpdateDialogListener;

import java.io.File;

class ExistingPackageTipsListener implements UpdateDialogListener {
    
    final UpdateService service;

    ExistingPackageTipsListener(UpdateService service) {
        this.service = service;
    }

    @Override
    public void onConfirm() {
        service.currentPackage.setStatus("1");
        service.currentPackage.setUpdateType("2");
        service.currentPackage.setDescription("自动更新:已经存在(下载完成)的更新包");
        // The package is marked unavailable here, while the download-start path sets it to true.
        service.currentPackage.setAvailable(false);
        if (AppConfig.callbacks.listener != null) {
            // The file path is filled in only when a listener is registered. Without one,
            // confirming changes only the package fields.
            File packageFile = AppConfig.packageCache.getThirdZipPackageFile(service.currentPackage.getName());
            service.currentPackage.setFilePath(packageFile.getAbsolutePath());
            AppConfig.callbacks.listener.onPackageReady(service.currentPackage);
        }
    }

    @Override
    public void onCancel() {
        AppConfig.reporter.reportLater("以后更新");
        AppConfig.packageCache.savePackageInfo(service,service.currentPackage,false);
        AppConfig.viewController.getDownloadView().dismiss();
    }
}
