/*
 * Click handler tied to one pager position. On each tap it asks GroupCache to load that group
 * again and reports back through the supplied LoadListener.
 */
package cn.drarito.mobile.tv.adapter;

import android.view.View;

import cn.drarito.c.c.a.a.cache.GroupCache;
import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.model.CatalogNode;

class GroupReloadClickListener implements View.OnClickListener {
	final ChannelPagerAdapter channelPagerAdapter;
	private int position = 0;
	private LoadListener reloadCallback = null;

	public GroupReloadClickListener(ChannelPagerAdapter channelPagerAdapter, int position, LoadListener callback) {
		this.channelPagerAdapter = channelPagerAdapter;
		this.position = position;
		this.reloadCallback = callback;
	}

	@Override
	public void onClick(View v) {
		// The channel is read from the adapter at click time, so the list must still hold a
		// CatalogNode at this position.
		GroupCache.loadGroup((CatalogNode) channelPagerAdapter.channels.get(position), reloadCallback);
	}
	
	
}
