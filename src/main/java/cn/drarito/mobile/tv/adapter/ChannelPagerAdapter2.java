/*
 * Supplies ViewPager pages, one for each catalog node in items. Each page is a list layout that
 * gets a new ContentListAdapter, and GroupCache.loadGroup is asked to fill that adapter for the
 * page's node. The page view released by the last destroyItem is kept and handed to the next
 * instantiateItem, so at most one detached page is held. Every page list shares one item-click
 * listener, and each page's retry view asks for the load again at its own position.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.drarito.c.c.a.a.cache.GroupCache;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;

import java.util.List;

public class ChannelPagerAdapter2 extends PagerAdapter{
	
	Context context = null ;
	/**
	 * Elements are cast to CatalogNode when a page is built or retried, so every entry must be
	 * one; a null list gives zero pages.
	 */
	List items = null ;
	
	/**
	 * Holds at most one detached page. Each destroyItem overwrites it, and it is cleared once it
	 * is reused.
	 */
	private View cachedView = null ;
	private AdapterView.OnItemClickListener itemClickListener = new VodItemClickListener(this);
	
	public ChannelPagerAdapter2(Context context ,List items){
		this.context = context ;
		this.items = items ;
	}
	
	@Override
	public int getCount() {
		return this.items==null ? 0 : this.items.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// instantiateItem returns each page view as its own key, so an identity comparison is
		// enough.
		return v == obj ;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Reuse the page view released by the last destroyItem, if any
		View detailView = null ;
		if(this.cachedView != null){
			detailView = this.cachedView;
			this.cachedView = null ;
		}else{
			LayoutInflater inflater = LayoutInflater.from(context);
			detailView = inflater.inflate(LayoutRes.channel_list, null);
		}
		container.addView(detailView);
		
		// The layout must contain these four ids. A recycled view still has its old adapter and
		// retry listener, and the steps below replace both.
		ItvPlayerLoadingView loadingView = (ItvPlayerLoadingView)detailView.findViewById(ViewIds.loading);
		View retryView = detailView.findViewById(ViewIds.retry);
		View noDataView = detailView.findViewById(ViewIds.no_data);
		ListView list = (ListView)detailView.findViewById(ViewIds.list_view);
		
		// Built fresh on every call, so a reused view never keeps the adapter of the page it
		// showed before.
		ContentListAdapter adapter = new ContentListAdapter(this.context,loadingView ,retryView,noDataView);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(itemClickListener);
		
		GroupCache.loadGroup((CatalogNode)items.get(position),adapter);
		
		retryView.setOnClickListener(new RetryClickListener(this,position ,adapter));
		
		return detailView ;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		this.cachedView = (View)object ;
		container.removeView(this.cachedView);
		ListView list = (ListView)cachedView.findViewById(ViewIds.list_view);
		// Detaching the adapter releases the stored page's link to its ContentListAdapter until
		// the view is reused.
		list.setAdapter(null);
	}

}
