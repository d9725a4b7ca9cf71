/*
 * Reports the end of a package download, run on its own thread by
 * UpgradeReporter.reportDownloadEnd. It takes the result, version, size, message and update type
 * from the package, trims the service code and sends one D_END report stamped with the current
 * time; failures are only logged.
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

class DownloadEndTask implements Runnable {

	final UpgradeReporter reporter;
	private final ItvPackage itvPackage;

	DownloadEndTask(UpgradeReporter reporter, ItvPackage itvPackage) {
		this.reporter = reporter;
		this.itvPackage = itvPackage;
	}

	@Override
	public void run() {

		try{
			String createId = itvPackage.getUpdateType();
			String result = itvPackage.getResult();
			String versionId = itvPackage.getVersion();
			String message = itvPackage.getMessage();
			String fileSize = String.valueOf(itvPackage.getSize());
			String serviceCode = AppConfig.DirConfig.serviceCode;
			if(serviceCode.endsWith("t") || serviceCode.endsWith("m")){
				serviceCode = serviceCode.substring(0, serviceCode.length()-1);
			}
			long curTime = System.currentTimeMillis();
			Date date = new Date(curTime);
			// The time is formatted in the device's default time zone, and Locale.ENGLISH keeps
			// the digits ASCII.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			String downloadEndTime = formatter.format(date);
			// The end time fills the fifth argument and the fourth is left empty, the reverse of
			// DownloadBeginTask, and the result comes from the package instead of a fixed "1".
			new UpdateApi().reportUpgrade(ReportAction.D_END.code,serviceCode,versionId,
					"",downloadEndTime,result,fileSize,"0",message,createId);
		} catch (Exception e) {
			if (e != null){
				UpgradeLog.logError("itv.upgrade.ReportManage", "Report error, action : " + ReportAction.D_END.code);
				e.printStackTrace();
			}
		}
	}

}
