/*
 * Runs as an Android service that polls an update server on a java.util.Timer, classifies the
 * returned package, and drives download, MD5 check, decryption and install, showing dialogs or
 * running silently according to server flags and AppConfig settings. onStartCommand reacts to
 * intent actions by calling scheduleTimer, which schedules an UpdateTask built with this service,
 * and setTimerInterval reschedules from the interval the server returns. requestPackageInfo turns
 * the server JSON into an ItvPackage with an InstallStatus, and startSilentUpdate either downloads
 * at once or goes through showDownloadTips. From there silentUpdate, silentInstall,
 * checkPackageMd5, tipsInstall and showInstallTips chain the later steps. Timing lives in static
 * fields and package handling in the global AppConfig objects. Failure paths report, delete the
 * cache, close the progress dialog and then rethrow checked exceptions unchecked through
 * sneakyThrow.
 */
package cn.drarito.update.core.backstage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.UpdateApi;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.core.install.Installer;
import cn.drarito.update.exception.ContentException;
import cn.drarito.update.exception.DetailedUpgradeException;
import cn.drarito.update.exception.StatusException;
import cn.drarito.update.messages.ErrorCode;
import cn.drarito.update.messages.InstallStatus;
import cn.drarito.update.ui.dialog.UpdateDialog;
import cn.drarito.update.ui.dialog.UpdateProgressDialog;
import cn.drarito.update.util.CryptoUtil;
import cn.drarito.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 
 * Update守护进程服务.
 * 
 */
public class UpdateService extends Service {
	
	// 更新请求定时器
	private Timer timer = null;
	/**
	 * Task currently scheduled on timer; scheduleTimer replaces both together and cancelTimer
	 * cancels both.
	 */
	private UpdateTask timerTask = null;
	
	// 消息处理器
	private UpdateHandler handler = null;
	
	// 当前升级包
	ItvPackage currentPackage = null;
	
	/** 当前任务周期 */
	private static long current_period = -1; 
	
	/** 延时 */	
	private static long delay = 1000;
	
	/** 升级包轮询时间间隔  */
	static long checkInterval = -1;
	
	/** 升级包信息请求时间间隔 */
	private static long interval = -1;
	
	/** 是否已开始升级到APK版本 */
	private boolean apkUpgradeStarted = false;
	
	/**
	 * 设置定期获取更新信息时间选项
	 *
	 * @param period TimerTask时间
	 */
	void scheduleTimer(long period) {
		// The stop check reads the static interval, not the period argument, so scheduleTimer(1)
		// from UPDATESTART still stops the service when interval is zero or negative.
		UpgradeLog.logDebug("itvUpgrade", "current_period is :" + current_period);
			if (interval <= 0) {
				cancelTimer();
				stopSelf();
			} else {
				// 区别任务周期是否改变
				if (current_period != period) {
					// Rescheduling happens only when the period changes, so repeated calls with
					// the same value keep the running timer and its phase.
					cancelTimer();
					// The first schedule (current_period -1) keeps the current delay, initially
					// 1000 ms, and later changes wait one full new period; e.g. 60000 first gives
					// delay 1000, then a change to 30000 gives delay 30000. Because delay is
					// static and never reset, the first schedule after onDestroy reuses the last
					// delay.
					delay = (current_period == -1) ? delay : period;
					current_period = period;
					// A cancelled java.util.Timer cannot schedule again, so a fresh Timer and task
					// are built each time.
					timer = new Timer();
					timerTask = new UpdateTask(this);
					// Timer.schedule with a period runs with fixed delay: each run starts
					// current_period ms after the previous one started, shifted if a run is late.
					timer.schedule(timerTask, delay, current_period);
					UpgradeLog.logInfo("itvUpgrade", "delay : "
							+ String.valueOf(delay)
							+ " | period : " + String.valueOf(current_period));
				}
			}
	}

	/**
	 * 停止定期任务
	 */
	final void cancelTimer() {
		UpgradeLog.logDebug("itvUpgrade", "Timer stop");
		// The fields keep pointing at the cancelled objects; scheduleTimer overwrites them before
		// any new schedule.
		if (null != timer) {
			timer.cancel();
		}
		if (null != timerTask) {
			timerTask.cancel();
		}
	}
	
	
	/**
	 * 把升级包拷贝到update升级包路径下
	 * 
	 * @param itvPackage
	 * @return 是否成功
	 */
	final boolean copyPackageToUpdateDir(ItvPackage itvPackage) {
		// Returns true only when the zip in the update directory has an MD5 equal, ignoring case,
		// to the package's extra value; the source is the cached third-party zip for the same
		// name.
		FileOutputStream fos  =  null ;
		InputStream in = null;
		boolean flag = true;
		try {
			String updateDir = AppConfig.config.updateDir;
            File updateDirFile = null;
			
			// A missing source returns false before any stream is opened.
			File itvFile = AppConfig.packageCache.getThirdZipPackageFile(itvPackage.getName());
			if (!itvFile.exists()) {
				Log.e("itvUpgrade", "thirdparty zip file not exists!");
				return false;
			}
			in = new FileInputStream(itvFile);
			
			 // Target name is the package name plus ".zip" inside AppConfig.config.updateDir.
			 updateDirFile = new File(updateDir,itvPackage.getName()+".zip");
			 if (!updateDirFile.exists()) {
				 updateDirFile.createNewFile();
				 Log.i("itvUpgrade", "createNewFile "+updateDirFile.getAbsolutePath());
			 }else{
				//先判断本地升级包是否已经存在
				 String localMD5 = CryptoUtil.md5(updateDirFile);
				 Log.i("itvUpgrade", "updateDirFileMd5 md5:"+localMD5);
				 String serverMD5 = itvPackage.getExtra();
				 Log.i("itvUpgrade", "serverMD5 md5:"+serverMD5);
				 // A target that already matches is reused: its path is recorded and the copy is
				 // skipped.
				 if(localMD5.equalsIgnoreCase(serverMD5)){
					 Log.i("itvUpgrade", "updateDirFileMD5 is same to serverMD5，updateDirFile path= "+ updateDirFile.getAbsolutePath());
					 itvPackage.setUpdatePath(updateDirFile.getAbsolutePath());
					 return flag;
				 }
			 }
			 // FileOutputStream truncates an existing file, so a mismatching old copy is
			 // overwritten rather than appended to.
			 fos = new FileOutputStream(updateDirFile);
			 // Copies in 1024-byte chunks until read returns -1.
			 byte[] buf=new byte[1024];
	            int len;
	            while((len=in.read(buf))!=-1){
	                fos.write(buf, 0, len);
	            }
			// File Exist change authority
			if (Runtime.getRuntime().exec("chmod 644 "+updateDirFile.getAbsolutePath()).waitFor()==0){
				Log.i("itvUpgrade", "chmod File "+updateDirFile.getAbsolutePath() + " success");
			}else{
				Log.e("itvUpgrade", "chmod File "+updateDirFile.getAbsolutePath() + " failed");
			}
			// A failed chmod is only logged and the method goes on. The update path is set before
			// verification, so it stays set even when the check below fails.
			itvPackage.setUpdatePath(updateDirFile.getAbsolutePath());
			Log.i("itvUpgrade", "copy File "+updateDirFile.getAbsolutePath() + " success");
			//copy完成后 md5校验
			String localMD5 = CryptoUtil.md5(updateDirFile);
			Log.i("itvUpgrade", "chmod updateDirFileMd5 md5:"+localMD5);
			String serverMD5 = itvPackage.getExtra();
			Log.i("itvUpgrade", "chmod serverMD5 md5:"+serverMD5);
			// Verification runs on the written file; a mismatch returns false and leaves the
			// copied file in place.
			if(localMD5.equalsIgnoreCase(serverMD5)){
				Log.i("itvUpgrade", "chmod updateDirFileMD5 is same to serverMD5");
				itvPackage.setUpdatePath(updateDirFile.getAbsolutePath());
				return flag;
			}else{
				Log.w("itvUpgrade", "copy File check md5&length failed");
				return false;
			}

		}catch(IOException e)  {
			e.printStackTrace();
			return  false ;
		}catch (InterruptedException e){
			// Process.waitFor can be interrupted while the chmod runs; this is treated like a copy
			// failure.
			e.printStackTrace();
			return  false ;
		}finally {
			// The finally block closes both streams on every return path, including the early
			// returns above; close errors are ignored.
			try {
				if  (in !=  null )
					in.close();
				if (fos != null)
					fos.close();
			}  catch  (IOException e)  {
			}
		}
		
	}

	/**
	 * 启动factory升级.
	 * @param itvPackage
	 */
	final void downloadFactoryUpgrade(ItvPackage itvPackage) throws StatusException {
		Log.i("itvUpgrade", "download factory upgrade File");
		// Message 111 is sent before the download starts; onDestroy removes pending 111 messages.
		handler.sendEmptyMessage(111);
		AppConfig.downloadLoader.downloadThirdParty(this, itvPackage);
	}

	/**
	 * 获取服务器请求间隔关联定时任.
	 * @param packageInfo PackageInfo
	 */
	final void setTimerInterval(ItvPackage packageInfo) {
		// A null package keeps the previous interval but still reschedules with it.
		if (packageInfo != null) {
			// The server value is in seconds; e.g. 30 becomes 30000 ms.
			interval = packageInfo.getInterval() * 1000L;
		}
		UpgradeLog.logInfo("itvUpgrade", "time interval : " + interval);
		// A zero or negative server interval makes scheduleTimer cancel the timer and stop the
		// service.
		scheduleTimer(interval);
	}

	/**
	 * 静默更新操作
	 *
	 * @param itvPackage
	 *            升级包
	 */
	private void silentUpdate(ItvPackage itvPackage) {
		// Name plus suffix is the key for every cache lookup and deletion below.
		String packageName = itvPackage.getName();
		String packageSuffix = itvPackage.getSuffix();
		String packageFullName = packageName + packageSuffix;
		// 判定是否存在待解密的本地包
		if (AppConfig.packageCache.isEncryptedPackageReady(packageFullName)) {
			// An encrypted package is decrypted with the speed limit cleared, then silentInstall
			// checks for the decrypted result.
			UpgradeLog.logInfo("itvUpgrade", "silent start updatePackage decrypt");
			AppConfig.decryptLoader.clearSpeedLimit();
			AppConfig.decryptLoader.decryptPackage(this, itvPackage);
			// 调用静默安装方法
			silentInstall(itvPackage);
			return;
		}
		
		// 判定是否存在升级包
		if (AppConfig.packageCache.isUpdatePackageReady(packageFullName)) {
			// A plain package is already in cache: close the progress UI, verify MD5 (which throws
			// on mismatch), then prompt install.
			UpgradeLog.logInfo("itvUpgrade", "silent download complete");
			// 更新界面显示
			UpdateProgressDialog progressDialog = AppConfig.viewController.getUpdateView();
			// The progress dialog gets notifyCancel; the listener's onComplete runs only when no
			// dialog exists.
			if (progressDialog != null)
				progressDialog.notifyCancel();
			else if (AppConfig.callbacks.listener != null)
				AppConfig.callbacks.listener.onComplete();
			// 升级包校验
			checkPackageMd5(itvPackage);
			// 待安装包通知开始安装
			tipsInstall(itvPackage);
		}else {
			// 下载异常
			StatusException exception = null;
			// Neither an encrypted nor a plain package is cached: report status "0", delete the
			// cache, close a visible dialog with a tip, tell the listener, then throw.
			itvPackage.setDescription("更新失败:找不到更新包");
			itvPackage.setStatus("0");
			//保存
			AppConfig.reporter.reportUpgradeEnd(this, itvPackage);
			// 获取进度条
			UpdateProgressDialog progressDialog = AppConfig.viewController.getUpdateView();
			// Built before the dialog check because its localized text is shown as the tip.
			exception = new StatusException(ErrorCode.ExcNet, "package_download_fail");
			UpgradeLog.logError("itvUpgrade", "Silent Download Fail! Reason : UpdatePackage Not Exist");
			// 删除包及其相关文件
			AppConfig.packageCache.deleteAllPackageCache(packageFullName);
			if (progressDialog != null && progressDialog.isShowing()) {
				//更新包时 dialog未消失 则toast提示并log提示
				String localizedReason = exception.toLocalizedString(this);
				progressDialog.dismissDialog();
				AppConfig.viewController.showTip(localizedReason, false);
			}
			if (AppConfig.callbacks.listener != null)
				AppConfig.callbacks.listener.onFailure(exception);
			// sneakyThrow rethrows the checked StatusException although this method declares none,
			// so callers receive it unchecked.
			throw sneakyThrow(exception);
		}
	}

	/**
	 * 静默安装操作
	 *
	 * @param itvPackage
	 *            升级包
	 */
	private void silentInstall(ItvPackage itvPackage) {
		String packageName = itvPackage.getName();
		String packageSuffix = itvPackage.getSuffix();
		String packageFullName = packageName + packageSuffix;
		// 判定是否存在已解密的本地包
		if (AppConfig.packageCache.isUpdatePackageReady(packageFullName)) {
			// Same completion path as silentUpdate, reached after decryption.
			UpgradeLog.logInfo("itvUpgrade", "silent updatePackage decrypt success");
			// 更新界面显示
			UpdateProgressDialog progressDialog = AppConfig.viewController.getUpdateView();
			if (progressDialog != null)
				progressDialog.notifyCancel();
			else if (AppConfig.callbacks.listener != null)
				AppConfig.callbacks.listener.onComplete();
			// 升级包校验
			checkPackageMd5(itvPackage);
			// 待安装包通知开始安装
			tipsInstall(itvPackage);
		} else {
			// 解压异常
			DetailedUpgradeException exception = null;
			// Unlike silentUpdate's failure path, no listener callback is made here before
			// throwing.
			itvPackage.setDescription("更新失败:找不到压缩包");
			itvPackage.setStatus("0");
			//保存
			AppConfig.reporter.reportUpgradeEnd(this, itvPackage);
			exception = new DetailedUpgradeException(ErrorCode.ExcBis, "package_download_fail");
			// 删除包及其相关文件
			AppConfig.packageCache.deleteAllPackageCache(packageFullName);
			UpdateProgressDialog progressDialog = AppConfig.viewController.getUpdateView();
			// 判定之前是否有进度条
			if (progressDialog != null && progressDialog.isShowing()) {
				//更新包时 dialog未消失 则toast提示并log提示
				String localizedReason = exception.toLocalizedString(this);
				progressDialog.dismissDialog();
				AppConfig.viewController.showTip(localizedReason, false);
			}
			throw sneakyThrow(exception);
		}
	}

	/**
	 * 标准升级方法中，开启下载确认提示框
	 *
	 * @param itvPackage
	 *            PackageInfo
	 */
	private void showDownloadTips(ItvPackage itvPackage) throws DetailedUpgradeException, ContentException, StatusException {
		// currentPackage is the state the dialog listeners built with this service work on.
		currentPackage = itvPackage;
		UpdateDialog tipsView = AppConfig.viewController.getDownloadView();
		// 判定可显示下载提示框及第三方提示框时，提示下载确认
		if (null != tipsView && !tipsView.isShowing()) {
			// A dialog already showing is left alone and nothing else happens on that path.
			tipsView.setPackage(currentPackage);
			tipsView.show(new DownloadStartListener(this));
		} else if (null == tipsView) {
			//不显示dialog
			currentPackage.setStatus("1");
			// Without a download dialog the download runs as update type "2" and continues at once
			// into silentUpdate, which fails if neither the encrypted nor the plain package is in
			// cache afterwards.
			currentPackage.setUpdateType("2");
			currentPackage.setDescription("自动更新:下载开始");
			currentPackage.setAvailable(true);
			AppConfig.reporter.reportDownloadBegin(currentPackage);
			handler.sendEmptyMessage(111);
			AppConfig.downloadLoader.downloadPackage(this, currentPackage);
			// 调用静默更新方法
			silentUpdate(currentPackage);
		}
	}

	/**
	 * 请求升级信息的方法.
	 *
	 * @param updateType 更新方式.
	 */
	public ItvPackage requestPackageInfo(int updateType)
			throws DetailedUpgradeException {

		// 请求服务器返回数据.
		UpdateApi apiCenter = new UpdateApi();
		// The update type is sent to the server as a decimal string.
		JSONObject jsonObject = apiCenter
				.fetchUpdateInfo(String.valueOf(updateType));

		// JSONObject转化为ItvPackage对象.
		ItvPackage packageInfo = ItvPackage.fromJson(jsonObject);
		// Unparsable server data becomes a checked DetailedUpgradeException.
		if (packageInfo == null) {
			throw new DetailedUpgradeException(ErrorCode.ExcBis,
					"package_info_request_fail");
		}

		//标识此包是否是否强制开启弹框
		boolean isAuto = packageInfo.getNecessary()==1 && AppConfig.config.forceTipsEnabled;
		// Dialogs are forced only when the server marks the package necessary (1) and config
		// enables forced tips.
		AppConfig.viewController.setShowing(isAuto);

		// 关联原JSONObject类型的信息源.
		packageInfo.setPackageText(jsonObject.toString());

		// 判定新包是否已存在.
		boolean isExisting = AppConfig.checker.checkCache(this, packageInfo);
		UpgradeLog.logInfo("itvUpgrade", "requestPackageInfo  jsonObject: " + jsonObject.toString());
		// A package already in cache is INSTALL_THIRD_PARTY when config type is "3", otherwise
		// INSTALL_EXIST.
		if (isExisting) {
			// 设定升级状态实体.
			packageInfo.setPackageInfo("3".equals(
					AppConfig.config.updateType) ? InstallStatus.INSTALL_THIRD_PARTY
					: InstallStatus.INSTALL_EXIST);
		} else {
			// Type "3" checks once for a factory upgrade; apkUpgradeStarted keeps later requests
			// on this service instance out of this branch.
			if ("3".equals(AppConfig.config.updateType) && !apkUpgradeStarted){
				String factoryVersion = AppConfig.config.factoryVersion;
				String newVersion = packageInfo.getVersion();
				Log.i("itvUpgrade", "NewVersion:"+newVersion+" ,FactoryVersion:"+factoryVersion);
				// 判断是否是Factory升级
				if (StringUtils.isEmpty(newVersion) || newVersion.equals(factoryVersion)) {
					// APK升级
					Log.i("itvUpgrade", "no factory upgrade version, start apk upgrade");
					// An empty version or one equal to factoryVersion means no factory upgrade:
					// delete the old third-party package, switch global config to type "2" and
					// mark this package INSTALLED.
					ItvPackage oldPackage = AppConfig.packageCache.loadPackageInfo(this);
					if (oldPackage != null) {
						AppConfig.packageCache.deleteOldThirdPartyPackage(oldPackage.getName());
					}
					AppConfig.config.updateType = "2";
					apkUpgradeStarted = true;
					// 设定升级状态实体.
					packageInfo.setPackageInfo(InstallStatus.INSTALLED);
					// If this package is later passed to setTimerInterval, 10 seconds becomes a
					// 10000 ms poll.
					packageInfo.setInterval(10L);
				} else {
					// Factory升级
					packageInfo.setPackageInfo(InstallStatus.INSTALL_THIRD_PARTY);
				}
			} else {
				// 判定是否需要安装.
				String upgradeVersion = AppConfig.config.currentVersion;
				String version = packageInfo.getVersion();
				// Any version difference from the current version, not only a higher one by this
				// name, asks for install.
				boolean validVersion = AppConfig.checker.isVersionDifferent(upgradeVersion, version);
				packageInfo.setPackageInfo(validVersion ? InstallStatus.INSTALL_REQUEST
						: InstallStatus.INSTALLED);
			}
		}

		return packageInfo;
	}

	/**
	 * 开始静默更新的方法.
	 *
	 * @param packageInfo
	 *            从服务器请求得到的更新包信息.
	 */
	public void startSilentUpdate(ItvPackage packageInfo)
			throws DetailedUpgradeException, ContentException, StatusException {
		UpgradeLog.logInfo("itvUpgrade", "silent start request packageInfo");
		// 判定是否可以静默更新
		int silentMode = packageInfo.getSilent();

		UpgradeLog.logInfo("itvUpgrade", "silent_mode : "+String.valueOf(silentMode));

		// Silent download needs both the server flag 1 and config silentEnabled; it is reported as
		// update type "1", while the dialog path uses "2".
		if(silentMode==1 && AppConfig.config.silentEnabled) {
			// 可以静默更新，直接调用静默更新方法
			UpgradeLog.logInfo("itvUpgrade", "start download silent");
			packageInfo.setStatus("1");
			packageInfo.setUpdateType("1");
			packageInfo.setDescription("静默更新:下载开始");
			packageInfo.setAvailable(true);
			AppConfig.reporter.reportDownloadBegin(packageInfo);
			handler.sendEmptyMessage(111);
			AppConfig.downloadLoader.downloadPackage(this, packageInfo);
			silentUpdate(packageInfo);
		}else {
			// 不可静默更新，开启升级提示框
			// 显示下载提示框
			UpgradeLog.logInfo("itvUpgrade", "silent tips download");
			showDownloadTips(packageInfo);
		}
	}

	/**
	 * 进行升级包的MD5检查
	 * 
	 * @param itvPackage
	 *            PackageInfo
	 */
	public boolean checkPackageMd5(ItvPackage itvPackage) {
		// Never returns false: a mismatch reports status "0", deletes the cache, closes a visible
		// dialog, tells the listener and throws unchecked.
		UpgradeLog.logInfo("itvUpgrade", "update package MD5 check start");
		// 进行相关动作
		if (AppConfig.checker.isMd5Matched(itvPackage)) {
			UpgradeLog.logInfo("itvUpgrade", "checked success");
			return true;
		}else {
			// 校验失败
			itvPackage.setDescription("更新失败:MD5不匹配");
			itvPackage.setStatus("0");
			//保存
			AppConfig.reporter.reportUpgradeEnd(this, itvPackage);
			DetailedUpgradeException exception = new DetailedUpgradeException(ErrorCode.ExcBis,
					"package_download_fail");
			UpgradeLog.logError("itvUpgrade", "Checked Fail! UpdatePackage Not Match Server MD5");
			// 删除包及其相关文件
			String packageName = itvPackage.getName();
			String packageSuffix = itvPackage.getSuffix();
			String packageFullName = packageName + packageSuffix;
			// Deletes by name plus suffix, the same key used when the package was looked up.
			AppConfig.packageCache.deleteAllPackageCache(packageFullName);
			UpdateProgressDialog progressDialog = AppConfig.viewController.getUpdateView();
			// 判定之前是否有进度条
			if (progressDialog != null && progressDialog.isShowing()) {
				//更新包时 dialog未消失 则toast提示并log提示
				String localizedReason = exception.toLocalizedString(this);
				progressDialog.dismissDialog();
				AppConfig.viewController.showTip(localizedReason, false);
			}

			if (AppConfig.callbacks.listener != null)
				AppConfig.callbacks.listener.onFailure(exception);
			throw sneakyThrow(exception);
		}
	}

	/**
	 * 安装提醒框并根据使用走不同的安装流程.
	 *
	 * @param itvPackage
	 *            Package Info.
	 */
	public void tipsInstall(ItvPackage itvPackage) {
		// Only delegates, so install prompting has a single path through showInstallTips.
		UpgradeLog.logInfo("itvUpgrade", "tips install tipsPrepare");
		// 开启安装提示框
		showInstallTips(itvPackage);
	}

	/**
	 * 存在已下载完成的升级包时提示用户.
	 *
	 * @param itvPackage
	 *            PackageInfo
	 */
	public void tipsExistingPackage(ItvPackage itvPackage) {
		// With a dialog the user confirms through ExistingPackageTipsListener; without one the
		// package is marked unavailable and PackageReadyRunnable is posted only when a listener is
		// registered.
		currentPackage = itvPackage;
		UpdateDialog tipsView = AppConfig.viewController.getDownloadView();
		// 有提示框时，提示用户确认
		if (null != tipsView) {
			Log.i("itvUpgrade", "tipsView != null");
			tipsView.setPackage(currentPackage);
			tipsView.show(new ExistingPackageTipsListener(this));
		} else{
        	Log.i("itvUpgrade", "tipsView == null");
        	//不显示dialog
			currentPackage.setStatus("1");
			currentPackage.setUpdateType("2");
			currentPackage.setDescription("自动更新:已经存在(下载完成)的更新包");
			currentPackage.setAvailable(false);
        	if (AppConfig.callbacks.listener != null)
				handler.post(new PackageReadyRunnable(this));
        }
	}

	/**
	 * 安装提醒框.
	 *
	 * @param itvPackage
	 *            Package Info.
	 */
	public void showInstallTips(ItvPackage itvPackage) {
		currentPackage = itvPackage;
		UpdateDialog tipsView = AppConfig.viewController.getDownloadView();
		// A dialog present is reused even if already showing; showDownloadTips skips a showing
		// dialog instead.
		if (tipsView != null) {
			Log.i("itvUpgrade", "tipsView != null");
			tipsView.setPackage(currentPackage);
			tipsView.show(new InstallTipsListener(this));
		}else{
        	Log.i("itvUpgrade", "tipsView == null");
        	//不显示dialog
			currentPackage.setStatus("1");
			// Without a dialog the package is recorded as an automatic update that already exists.
			currentPackage.setUpdateType("2");
			currentPackage.setDescription("自动更新:已经存在(下载完成)的更新包");
			currentPackage.setAvailable(false);
			String packageName = currentPackage.getName();
			String packageSuffix = currentPackage.getSuffix();
			String packageFullName = packageName + packageSuffix;    
			// 判定是否存在已解密的本地包   
			if (AppConfig.packageCache.isUpdatePackageReady(packageFullName)) {    
				// autoInstall installs directly; otherwise InstallPackageRunnable is posted only
				// when a listener is registered.
				if (AppConfig.config.autoInstall) {    
					// 直接发起安装       
					new Installer(this).installPackage(currentPackage);    
				} else {       
					// 非静默安装，调用下载完毕
					if (AppConfig.callbacks.listener != null)
						handler.post(new InstallPackageRunnable(this, packageFullName));
				}    
			}    

			// 判定是否存在待解密的本地包   
			if (AppConfig.packageCache.isEncryptedPackageReady(packageFullName)) {    
				// Both cache checks run independently, so an encrypted package re-enters
				// silentUpdate, which decrypts and returns here via silentInstall and tipsInstall.
				silentUpdate(currentPackage);    
			} 
        }
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		UpgradeLog.logInfo("itvUpgrade",
				"onCreate");

		// Without AppConfig.config, handler stays null and the static intervals keep their
		// previous values.
		if (AppConfig.config != null) {
			// 消息处理器
			handler = new UpdateHandler(this);

			// Both intervals are static, so they outlive this instance and are reused if the
			// service is created again.
			interval = AppConfig.config.requestInterval;
			checkInterval = AppConfig.config.checkInterval;

			// 历史更新包删除
			AppConfig.packageCache.deleteEncryptDir();

			// 每次初始化初始化提示框对象
			AppConfig.viewController.refreshViews();
		}
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		UpgradeLog.logDebug("itvUpgrade",
				"ItvUpgrade service destroy");
		// 定时请求服务器停止
		cancelTimer();
		// Reset so the first scheduleTimer after a restart counts as a first schedule and uses the
		// stored delay.
		current_period = -1;

		// 措施自动更新任务 防止发送轮询请求
		if (handler != null) {
			// Clears pending 111 messages so no queued request runs after destroy.
			handler.removeMessages(111);
		}

		// Loaders are global and may be null if AppConfig was not set up.
		if (AppConfig.decryptLoader != null) {
			AppConfig.decryptLoader.cancel();
		}

		if (AppConfig.downloadLoader != null) {
			AppConfig.downloadLoader.cancel();
		}
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts the service, gives a null action and matches
		// no branch.
		String action = intent == null ? null : intent.getStringExtra("action");

		if (AppConfig.config != null) {
			// Third-party results are reported on every start while config exists, whatever the
			// action.
			AppConfig.reporter.reportThirdPartyResult(this);

			// ITV升级响应界面消息
			if (TextUtils.equals(action, "cn.drarito.intent.action.UPGRADEMAIN")) {
				AppConfig.viewController.dismiss();
			}

			// 开机自动更新
			if (TextUtils.equals(action, "cn.drarito.intent.action.BOOTCOMPLETED")) {
				// Boot start polls at the configured interval.
				AppConfig.downloadLoader.setRewind(true);
				scheduleTimer(interval);
			}

			// 开始更新
			if (TextUtils.equals(action, "cn.drarito.intent.action.UPDATESTART")) {
				// Period 1 forces a reschedule; with current_period -1 the first run waits the
				// stored delay, otherwise after 1 ms, and it repeats every 1 ms until another
				// period replaces it.
				scheduleTimer(1);
			}
		}
		// The base class return value decides whether the system restarts the service after it is
		// killed.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 抛出未声明的受检异常.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so a checked exception is thrown without being
		// declared; the RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
