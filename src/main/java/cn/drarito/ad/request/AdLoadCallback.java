package cn.drarito.ad.request;

import java.util.List;

/**
 * 用于加载广告完成的回调接口
 * */
public interface AdLoadCallback {
	/**
	 * 加载宣传完成后的回调，获得一个AdInfo的list
	 * */
	void onAdsLoaded(List ads);
}
