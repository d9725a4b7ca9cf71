/*
 * Fills the home screen's group list once the catalog load succeeds. The children of the returned
 * CatalogNode feed a HomeGroupAdapter, and the list's loading indicator is then hidden.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Activity;
import android.view.View;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.adapter.HomeGroupAdapter;

import java.util.List;

class CatalogCallback extends LoadCallbackBase {
	final HomeFragment home;

	CatalogCallback(HomeFragment fragment) {
		this.home = fragment;
	}

	@Override
	public void onSuccess(Object obj) {
		Activity activity = home.getActivity();
		// A null activity means the fragment is detached, so the result is dropped and no view is
		// touched.
		if (activity != null) {
			List nodes = null;
			// A null result still builds an adapter, with a null list.
			if (obj != null) {
				nodes = ((CatalogNode) obj).getChildren();
			}
			HomeGroupAdapter adapter = new HomeGroupAdapter(activity, nodes, home);
			home.groupList.setAdapter(adapter);
			home.listLoading.setVisibility(View.GONE);
		}
	}
}
