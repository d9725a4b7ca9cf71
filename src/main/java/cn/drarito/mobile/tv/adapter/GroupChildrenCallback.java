/*
 * Stores the children loaded for one catalog group in HomeGroupAdapter's groupChildren map, keyed
 * by node id, then schedules a refresh so that group's row shows them.
 */
package cn.drarito.mobile.tv.adapter;

import android.os.Handler;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.CatalogNode;

import java.util.List;

class GroupChildrenCallback extends LoadCallbackBase {
	final HomeGroupAdapter adapter;
	
	private CatalogNode group = null;
	
	public GroupChildrenCallback(HomeGroupAdapter adapter, CatalogNode g) {
		this.adapter = adapter;
		this.group = g;
	}

	@Override
	public void onSuccess(Object data) {
		List d = (List) data;
		// An empty result stores nothing, so getView loads the group again.
		if(d == null || d.isEmpty()){
			return ;
		}
				
		adapter.groupChildren.put(group.getNodeId(), d);
		new Handler().postDelayed(new NotifyDataChangedRunnable(this), 10);
		return ;
	}
}
