/*
 * Entry point for upgrade reporting: each method starts a new thread running one report task and
 * returns at once. Reports from separate calls therefore carry no ordering with each other, and
 * their failures never reach the caller.
 */
package cn.drarito.update.core.cache;

import android.content.Context;
import android.text.TextUtils;

import cn.drarito.update.AppConfig;
import cn.drarito.update.core.api.bean.ItvPackage;
import cn.drarito.update.util.PreferenceUtil;

public class UpgradeReporter {

	public void reportThirdPartyResult(Context context){
		// only upgrade type "3" (third-party) stores a version to report
		if(!"3".equals(AppConfig.config.updateType)){
			return;
		}
		// Nothing is reported without a known running version to compare against.
		if(TextUtils.isEmpty(AppConfig.config.currentVersion)){
			return;
		}
		String thirdVersion = PreferenceUtil.getString(context, "NewVersion_ThirdParty");
		if(TextUtils.isEmpty(thirdVersion)){
			return;
		}
		// The stored version is removed before the thread starts, so each stored result is
		// reported at most once, even if the report then fails.
		PreferenceUtil.remove(context, "NewVersion_ThirdParty");
		new Thread(new ThirdPartyResultTask(this,thirdVersion)).start();
	}
	public void reportUpgradeEnd(Context context, ItvPackage pack) {
		new Thread(new UpgradeEndTask(this,context,pack)).start();
	}

	public void reportDownloadBegin(ItvPackage pack) {
		new Thread(new DownloadBeginTask(this,pack)).start();
	}
    public void reportLater(String version) {
        new Thread(new LaterTask(this,version)).start();
    }
	public void reportDownloadEnd(ItvPackage pack) {
		new Thread(new DownloadEndTask(this,pack)).start();
	}

	public void reportUpgradeBegin(ItvPackage pack) {
		new Thread(new UpgradeBeginTask(this,pack)).start();
	}
}
