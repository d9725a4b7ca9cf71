/*
 * Retry handler for one ChannelPagerAdapter2 page. Each click asks GroupCache to load the node at
 * the stored position again, into the same LoadListener, which is that page's list adapter.
 */
package cn.drarito.mobile.tv.adapter;

import android.view.View;

import cn.drarito.c.c.a.a.cache.GroupCache;
import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.model.CatalogNode;

class RetryClickListener implements View.OnClickListener{
	
	final ChannelPagerAdapter2 pagerAdapter ;
	private LoadListener adapter ;
	private int position ;
	
	public RetryClickListener(ChannelPagerAdapter2 pagerAdapter ,int position , LoadListener adapter){
		this.pagerAdapter = pagerAdapter ;
		this.position = position ;
		this.adapter = adapter ;
	}
	
	@Override
	public void onClick(View v) {
		GroupCache.loadGroup((CatalogNode)pagerAdapter.items.get(position),adapter);		
	}
	
}
