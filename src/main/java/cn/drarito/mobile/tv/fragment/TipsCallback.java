/*
 * Decides, after a package list request, whether to show a package tips dialog for HomeFragment.
 * When the request fails, it marks the tips as pending instead.
 */
package cn.drarito.mobile.tv.fragment;

import java.util.List;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request2.PackageListRequest;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.download.DialogFactory;

class TipsCallback implements RequestListener {
	final HomeFragment home;

	TipsCallback(HomeFragment fragment) {
		this.home = fragment;
	}
	
	@Override
	public void onSuccess(RequestTag tag) {
		PackageListRequest request = (PackageListRequest) tag;
		List packages = null;
		// The config value picks the list. 2 (the default) uses the active packages and 1 uses all
		// packages. Any other value leaves packages null, so no dialog appears. For example,
		// condition 1 with three packages shows a dialog with three entries.
		int tipsCondition = ConfigCache.getIntValue("cn.drarito.api.config.parm.PACKAGE_TIPS_CONDITION", 2);
		if(tipsCondition == 2) {
			packages = request.getActivePackages();
		} else if(tipsCondition == 1){
			packages = request.getPackages();
		}
		// A null or empty list shows nothing.
		if(packages != null && packages.size() > 0) {
			DialogFactory.createPackageDialog(home.activity, packages, new TipsItemClickListener(this)).show();
		}
	}

	@Override
	public void onError2(RequestTag tag, Throwable error) {
		// On failure only this flag is set, and no dialog is shown.
		AppConfig.packageTipsPending = true;
	}
}
