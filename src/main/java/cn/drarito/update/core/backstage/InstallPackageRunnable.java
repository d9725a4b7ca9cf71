/*
 * Runnable that hands a cached update package to the ready listener, then deletes the other cached
 * files kept under that name.
 */
package cn.drarito.update.core.backstage;

import cn.drarito.update.AppConfig;

import java.io.File;

class InstallPackageRunnable implements Runnable {
    
    final UpdateService service;
    private final String packageName;

    InstallPackageRunnable(UpdateService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        File apkFile = AppConfig.packageCache.getUpdatePackageFile(packageName);
        // The path goes onto the service's shared current package before the callback. The
        // deletions run only after the callback returns.
        service.currentPackage.setFilePath(apkFile.getAbsolutePath());
        AppConfig.callbacks.listener.onPackageReady(service.currentPackage);
        AppConfig.packageCache.deleteOtherApks(packageName);
        AppConfig.packageCache.deleteUpdateTempPackage(packageName);
        AppConfig.packageCache.deleteEncryptedPackage(packageName);
    }
}
