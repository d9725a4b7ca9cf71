package cn.drarito.mobile.tv.adapter;

import android.view.View;

import cn.drarito.c.c.a.a.cache.GroupCache;
import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.model.CatalogNode;

class ToggleFavoriteClickListener implements View.OnClickListener {
	final ChannelPagerAdapter channelPagerAdapter;
	private int position = 0;
	private LoadListener favoriteCallback = null;

	public ToggleFavoriteClickListener(ChannelPagerAdapter channelPagerAdapter, int position, LoadListener callback) {
		this.channelPagerAdapter = channelPagerAdapter;
		this.position = position;
		this.favoriteCallback = callback;
	}

	@Override
	public void onClick(View v) {
		GroupCache.loadGroup((CatalogNode) channelPagerAdapter.channels.get(position), favoriteCallback);
	}
	
	
}
