/*
 * Reports the start of a package download to the update server, run on its own thread by
 * UpgradeReporter.reportDownloadBegin. It reads the package's update type, version, size and
 * message, trims the configured service code, stamps the current time and sends one D_BEGIN
 * report. Any exception is logged and swallowed, so the thread that started it is never affected.
 */
package cn.drarito.update.core.cache;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.UpdateApi;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.report.ReportAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DownloadBeginTask implements Runnable {

	final UpgradeReporter reporter;
	private final ItvPackage itvPackage;

	DownloadBeginTask(UpgradeReporter reporter, ItvPackage itvPackage) {
		this.reporter = reporter;
		this.itvPackage = itvPackage;
	}

	@Override
	public void run() {
		try{
			String createId = itvPackage.getUpdateType();
			String versionId = itvPackage.getVersion();;
			
			int size = itvPackage.getSize();
			String message = itvPackage.getMessage();
			
			String fileSize = String.valueOf(size);
			String serviceCode = AppConfig.DirConfig.serviceCode;
			// Drops one trailing "t" or "m", so "abct" becomes "abc" but "abtm" becomes only
			// "abt"; a null service code throws here and ends in the catch block.
			if(serviceCode.endsWith("t") || serviceCode.endsWith("m")){
				serviceCode = serviceCode.substring(0, serviceCode.length()-1);
			}
			long curTime = System.currentTimeMillis();
			Date date = new Date(curTime);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			String downloadDate = formatter.format(date);
			new UpdateApi().reportUpgrade(ReportAction.D_BEGIN.code,serviceCode,versionId,
					downloadDate,"","1",fileSize,"0",message,createId);
		} catch (Exception e) {
			if (e != null){
				UpgradeLog.logError("itv.upgrade.ReportManage", "Exception report action : "+ReportAction.D_BEGIN.code);
				e.printStackTrace();
			}
		}
	}

}
