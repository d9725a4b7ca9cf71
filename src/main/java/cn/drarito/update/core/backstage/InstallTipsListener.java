/*
 * Handles the install prompt for a package already cached. On confirm it builds the full file
 * name, then either installs the finished package directly or passes it to the ready listener,
 * depending on autoInstall. It also sends any encrypted cached package to OnlineUpdater.
 * Cancelling reports, saves package info and dismisses the download view.
 */
package cn.drarito.update.core.backstage;

import android.util.Log;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.install.Installer;
import cn.drarito.update.core.online.OnlineUpdater;
import cn.drarito.update.ui.dialog.UpdateDialogListener;

import java.io.File;

class InstallTipsListener implements UpdateDialogListener {
    
    final UpdateService service;

    InstallTipsListener(UpdateService service) {
        this.service = service;
    }

    @Override
    public void onConfirm() {
        service.currentPackage.setStatus("1");
        service.currentPackage.setUpdateType("2");
        service.currentPackage.setDescription("自动更新:已经存在(下载完成)的更新包");
        service.currentPackage.setAvailable(false);
        String packageName = service.currentPackage.getName();
        String packageSuffix = service.currentPackage.getSuffix();
        // For example, name "app" with suffix ".apk" gives "app.apk". Every cache lookup below
        // uses this key.
        String packageFullName = packageName + packageSuffix;
        Log.i("itvUpgrade", "tipsInstall  actionPositive packageFullName="+packageFullName);
        
        // This check and the encrypted-package check below are not exclusive. When both cached
        // forms exist, both actions run in turn.
        if (AppConfig.packageCache.isUpdatePackageReady(packageFullName)) {
            // If autoInstall is off and no listener is registered, a ready package is left as it
            // is.
            if (AppConfig.config.autoInstall) {
                // 直接发起安装
                new Installer(service).installPackage(service.currentPackage);
            }else {
                // 非静默安装，调用下载完毕
                if (AppConfig.callbacks.listener != null) {
                    File apkFile = AppConfig.packageCache.getUpdatePackageFile(packageFullName);
                    service.currentPackage.setFilePath(apkFile.getAbsolutePath());
                    AppConfig.callbacks.listener.onPackageReady(service.currentPackage);
                    AppConfig.packageCache.deleteOtherApks(packageFullName);
                    AppConfig.packageCache.deleteUpdateTempPackage(packageFullName);
                    AppConfig.packageCache.deleteEncryptedPackage(packageFullName);
                }
            }
        }
        // 判定是否存在待解密的本地包
        if (AppConfig.packageCache.isEncryptedPackageReady(packageFullName)) {
            // 交由OnlineUpdater处理
            new OnlineUpdater(service).download(service.currentPackage, true);
        }
    }
    
    @Override
    public void onCancel() {
        AppConfig.reporter.reportLater("以后更新");
        AppConfig.packageCache.savePackageInfo(service,service.currentPackage,false);
        AppConfig.viewController.getDownloadView().dismiss();
    }
}
