/*
 * Runnable that points the service's current package at its cached third zip file and passes it to
 * the registered ready listener.
 */
package cn.drarito.update.core.backstage;

import cn.drarito.update.AppConfig;

import java.io.File;

class PackageReadyRunnable implements Runnable {
    
    final UpdateService service;

    PackageReadyRunnable(UpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The lookup uses the bare package name, with no suffix appended.
        File packageFile = AppConfig.packageCache.getThirdZipPackageFile(service.currentPackage.getName());
        service.currentPackage.setFilePath(packageFile.getAbsolutePath());
        AppConfig.callbacks.listener.onPackageReady(service.currentPackage);
    }
}
