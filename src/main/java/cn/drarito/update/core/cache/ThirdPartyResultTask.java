/*
 * Reports the outcome of a third-party upgrade by comparing the version stored before it with the
 * version now running. It sends one U_END report from its own thread, and an empty stored version
 * sends nothing.
 */
package cn.drarito.update.core.cache;

import android.text.TextUtils;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.UpdateApi;
import cn.drarito.update.report.ReportAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ThirdPartyResultTask implements Runnable {

	final UpgradeReporter reporter;
	private final String version;

	ThirdPartyResultTask(UpgradeReporter reporter, String version) {
		this.reporter = reporter;
		this.version = version;
	}

	@Override
	public void run() {
		try{
			if(TextUtils.isEmpty(version)){
				return;
			}
			String upgradeResult = "0";
			String message = "升级结束: 升级失败";
			// Success is reported only when the stored version matches the running one: stored
			// "2.1" with current "2.1" sends result "1" and the success message, while current
			// "2.0" keeps "0" and the failure message.
			if(version.equals(AppConfig.config.currentVersion)){
				upgradeResult = "1";
				message = "升级结束: 升级成功";
			}
			long curTime = System.currentTimeMillis();
			Date date = new Date(curTime);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			String upgradeDate = formatter.format(date);
			// The running version, not the service code, is the second argument, and "3" marks the
			// third-party update type.
			new UpdateApi().reportUpgrade(ReportAction.U_END.code, AppConfig.config.currentVersion, version, upgradeDate, 
					upgradeDate, upgradeResult, "0", "0", message, "3");
		}catch(Exception e){
			if (e != null){
				UpgradeLog.logError("itv.upgrade.ReportManage", "Report error, action : " + ReportAction.U_END.code);
				e.printStackTrace();
			}
		}
	}
}
