/*
 * Reports the end of an upgrade with one U_END report built from the package's message, result,
 * size and update type, then deletes the cached previous version. It runs on its own thread,
 * started by UpgradeReporter.reportUpgradeEnd.
 */
package cn.drarito.update.core.cache;

import android.content.Context;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.UpgradeLog;
import cn.drarito.update.core.api.UpdateApi;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.report.ReportAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class UpgradeEndTask implements Runnable {

	final UpgradeReporter reporter;
	private final Context context;
	private final ItvPackage itvPackage;



	UpgradeEndTask(UpgradeReporter reporter, Context context,
			ItvPackage itvPackage) {
		this.reporter = reporter;
		this.context = context;
		this.itvPackage = itvPackage;
	}

	@Override
	public void run() {
		try{
			String serviceCode = AppConfig.DirConfig.serviceCode;
			if(serviceCode.endsWith("t") || serviceCode.endsWith("m")){
				serviceCode = serviceCode.substring(0, serviceCode.length()-1);
			}
			String message = itvPackage.getMessage();
			String result = itvPackage.getResult();
			String fileSize = String.valueOf(itvPackage.getSize());
			String createId = itvPackage.getUpdateType();
			long curTime = System.currentTimeMillis();
			Date date = new Date(curTime);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			String upgradeDate = formatter.format(date);
			// The trimmed service code fills both the second and third arguments, and the
			// begin-time slot stays empty.
			new UpdateApi().reportUpgrade(ReportAction.U_END.code,serviceCode,serviceCode,
					"",upgradeDate,result,fileSize,"0",message,createId);
		} catch (Exception e) {
			if (e != null){
				UpgradeLog.logError("itv.upgrade.ReportManage", "Report error, action : " + ReportAction.U_END.code);
				e.printStackTrace();
			}
		} finally {
			// Because this sits in finally, the previous version's cache is removed whether the
			// report succeeds or throws, including on a null package.
			AppConfig.packageCache.deleteLastVersionCache(context);
		}
	}

}
