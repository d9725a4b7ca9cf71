/*
 * Reports a LATER action for the given version on its own thread, started by
 * UpgradeReporter.reportLater; errors are logged and dropped.
 */
package cn.drarito.update.core.cache;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.UpdateApi;
import cn.drarito.update.report.ReportAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class LaterTask implements Runnable {

	final UpgradeReporter reporter;
	private final String version;

	LaterTask(UpgradeReporter reporter, String version) {
		this.reporter = reporter;
		this.version = version;
	}

	@Override
	public void run() {
		try{
			String serviceCode = AppConfig.DirConfig.serviceCode;
			if(serviceCode.endsWith("t") || serviceCode.endsWith("m")){
				serviceCode = serviceCode.substring(0, serviceCode.length()-1);
			}
			long curTime = System.currentTimeMillis();
			Date date = new Date(curTime);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			String upgradeDate = formatter.format(date);
			// The trimmed service code fills both the second and third arguments and the same time
			// fills both time slots. The version goes where the other tasks put the message, and
			// "4" sits where they pass the package's update type.
			new UpdateApi().reportUpgrade(ReportAction.LATER.code, serviceCode, serviceCode, upgradeDate,
					upgradeDate, "1", "0", "0", version, "4");
		} catch (Exception e) {
			if (e != null){
				UpgradeLog.logError("itv.upgrade.ReportManage", "Report error, action : " + ReportAction.LATER.code);
				e.printStackTrace();
			}
		}
	}
}
