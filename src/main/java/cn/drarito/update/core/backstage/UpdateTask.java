/*
 * Runs one timed check for an update package: when the network is up it asks the service for
 * package info and branches on the reported install status. It prompts the user, starts a silent
 * download, does nothing, or, for third-party packages, drives the file through download or
 * decryption until a zip is present and verified. Each check ends by asking the service to
 * reschedule, except a verified zip, which cancels the timer; with no network the run does nothing
 * and schedules nothing.
 */
package cn.drarito.update.core.backstage;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.PackageState;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.exception.ContentException;
import cn.drarito.update.exception.DetailedUpgradeException;
import cn.drarito.update.exception.StatusException;
import cn.drarito.update.messages.InstallStatus;
import cn.drarito.update.util.DeviceUtil;

import java.util.TimerTask;

/**
 * 检查升级任务.<br/>
 * 用来定时检测升级更新包信息
 */
class UpdateTask extends TimerTask {

	final UpdateService service;

	UpdateTask(UpdateService addr) {
		service = addr;
	}

	@Override
	public void run() {
        // With no connection the task returns at once and touches neither the timer nor the
        // listener.
        if(DeviceUtil.isNetworkConnected(service)) {
            ItvPackage updatePkg = null;
            try {
                updatePkg = service.requestPackageInfo(1);
                InstallStatus status = updatePkg.getPackageInfo();
                if (status == InstallStatus.INSTALL_EXIST) {
                    UpgradeLog.logInfo("itvUpgrade", "update package exist");
                   /*用户提示*/
                    service.showInstallTips(updatePkg);
                } else if (status == InstallStatus.INSTALL_REQUEST) {
                    /*静默升级检查逻辑*/
                    UpgradeLog.logInfo("itvUpgrade", "update package request");
                    /*初始化下载目录*/
                    String dir = updatePkg.getUpdatePath();
                    AppConfig.packageCache.prepareDirectory(service, dir);
                   /*下载升级包*/
                    service.startSilentUpdate(updatePkg);
                } else if (status == InstallStatus.INSTALLED) {
                    /*数据包最新版本不需要升级*/
                    UpgradeLog.logInfo("itvUpgrade", "update package installed is newest");
                } else if (status == InstallStatus.INSTALL_THIRD_PARTY) {
                    /*第三方升级包*/
                    PackageState ps = AppConfig.checker.getPackageState(service, updatePkg);
                    UpgradeLog.logInfo("itvUpgrade", "INSTALL_THIRD_PARTY checkExist " + ps.toString());
                    /*如果升级文件不存在*/
                    if (ps == PackageState.NOT_EXIST) {
                    	/*初始化下载目录*/
                        String dir = updatePkg.getUpdatePath();
                        AppConfig.packageCache.prepareDirectory(service, dir);
                        /*下载升级包文件*/
                        service.downloadFactoryUpgrade(updatePkg);
                        /*再次检查升级文件*/
                        ps = AppConfig.checker.getPackageState(service, updatePkg);
                    } else if (ps == PackageState.IMGS_EXIST) {
                    	//imgs解密
                        AppConfig.decryptLoader.decryptThirdPartyPackage(service, updatePkg);
                        ps = AppConfig.checker.getPackageState(service, updatePkg);
                    }
    
                    // ps has been re-read after any download or decryption above, so a package
                    // that started as NOT_EXIST or IMGS_EXIST can reach this branch in the same
                    // run; other states fall through to rescheduling.
                    if (ps == PackageState.ZIP_EXIST) {
                        // Only a zip whose MD5 check passes is offered to the user; the timer is
                        // cancelled and the early return skips the reschedule below.
                        if (service.checkPackageMd5(updatePkg)) {
                            UpgradeLog.logInfo("itvUpgrade", "tips install " + updatePkg.toString());
                            service.tipsExistingPackage(updatePkg);
                            service.cancelTimer();
                            return;
                        } else {
                            UpgradeLog.logInfo("itvUpgrade", "delete error zip");
                            // A zip that fails the check is removed from the cache by package
                            // name, and the run goes on to reschedule.
                            AppConfig.packageCache.deletePackageCache(updatePkg.getName());
                        }
                    }
                }
    
                // Reached for every status except a verified zip; the service derives the next
                // interval from the package just fetched.
                service.setTimerInterval(updatePkg);
            } catch (StatusException e) {
                e.printStackTrace();
                if (AppConfig.callbacks.listener != null) {
                	AppConfig.callbacks.listener.onFailure(e);
                }
                // A status error reschedules at the service's fixed checkInterval instead of an
                // interval taken from the package.
                service.scheduleTimer(UpdateService.checkInterval);
            } catch (DetailedUpgradeException de) {
            	de.printStackTrace();
            	if (AppConfig.callbacks.listener != null) {
                	AppConfig.callbacks.listener.onFailure(de);
                }
            	// Detailed upgrade errors, like content errors, reschedule from the package just
            	// as a normal run does.
            	service.setTimerInterval(updatePkg);
            } catch (ContentException e) {
                e.printStackTrace();
                if (AppConfig.callbacks.listener != null) {
                	AppConfig.callbacks.listener.onFailure(e);
                }
                service.setTimerInterval(updatePkg);
            }
        }
	}

}
