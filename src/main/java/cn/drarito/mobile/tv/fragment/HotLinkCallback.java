/*
 * Fills the hot-link gallery once the channel list loads: it sets the adapter, page dots and
 * starting selection, then starts auto-scroll.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Activity;
import android.view.View;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.mobile.tv.adapter.HotLinkAdapter;

import java.util.List;

class HotLinkCallback extends LoadCallbackBase {
	final HomeFragment home;

	HotLinkCallback(HomeFragment fragment) {
		this.home = fragment;
	}

	@Override
	public void onSuccess(Object obj) {
		Activity activity = home.getActivity();
		if (activity != null) {
			List links = (List) obj;
			// A null or empty list changes nothing, and the gallery's loading indicator stays
			// visible.
			if (links != null && links.size() != 0) {
				HotLinkAdapter adapter = new HotLinkAdapter(activity, links);
				home.hotLinkGallery.setAdapter(adapter);
				home.itemCount = links.size();
				home.pointGroup.setPointCount(home.itemCount);
				home.pointGroup.setVisibility(View.VISIBLE);
				// Starts far from position 0, at a multiple of the link count, so position %
				// itemCount is 0. For example, 5 links gives 10000, which is the first link.
				home.hotLinkGallery.setSelection(links.size() * 2000);
				home.galleryLoading.setVisibility(View.GONE);
				// 开始切换
				home.startAutoScroll();
			}
		}
	}
}
