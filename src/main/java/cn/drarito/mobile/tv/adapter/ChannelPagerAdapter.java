/*
 * Shows one scrolling list page per channel node in a ViewPager. Each page is built from the
 * channel_list layout, or from the single page last removed, and gets a new ContentListAdapter
 * tied to that page's loading, retry and empty views. GroupCache is then asked to load the node at
 * that position into the adapter. destroyItem keeps the removed page in cachedView and detaches
 * its list adapter, so the next instantiateItem can rebind it. Only one removed page is kept at a
 * time.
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
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;

import java.util.List;

public class ChannelPagerAdapter extends PagerAdapter
{
 Context context = null;
 /**
  * Raw list whose elements are cast to CatalogNode when a page is built.
  */
 List channels = null;
 /**
  * Holds at most one view; a second destroyItem before the next instantiateItem replaces the one
  * already held.
  */
 private View cachedView = null;  //移除后的页面View，下次instantiateItem时复用
 /**
  * One listener instance is shared by the list on every page.
  */
 private AdapterView.OnItemClickListener itemClickListener = new ChannelItemClickListener(this);
  
 public ChannelPagerAdapter(Context context,List channels){
  this.context = context;
  this.channels = channels;
 }
 
 
 @Override
 public int getCount(){
  // A null channel list gives zero pages rather than failing.
  return channels == null?0:channels.size();
 }

 @Override
 public boolean isViewFromObject(View view, Object object){
  // instantiateItem returns the page's root view as the key, so the key and the view are the same
  // object.
  return view == object;
 }

 @Override
 public Object instantiateItem(ViewGroup container, int position){
  View view = null;
  if(cachedView != null){
   view = cachedView;
   cachedView = null;
  }else
   view = LayoutInflater.from(context).inflate(LayoutRes.channel_list, null);
  container.addView(view);
  ItvPlayerLoadingView loadingView = (ItvPlayerLoadingView) view.findViewById(ViewIds.loading);
  View errorView = view.findViewById(ViewIds.retry);//加载错误View
  View emptyView = view.findViewById(ViewIds.no_data);//空数据View
  // A fresh adapter is made even for a reused page, because destroyItem cleared the old one.
  ContentListAdapter contentListAdapter = new ContentListAdapter(context, loadingView, errorView, emptyView);
  ListView listView = (ListView) view.findViewById(ViewIds.list_view);
  listView.setAdapter(contentListAdapter);
  // Every page starts at the same shared AppConfig.selectedPosition.
  listView.setSelection(AppConfig.selectedPosition);
  listView.setOnItemClickListener(itemClickListener);
  GroupCache.loadGroup((CatalogNode) channels.get(position), contentListAdapter);//通知GroupCache加载数据
  // Stores the page position on the retry view as an Integer.
  errorView.setTag(Integer.valueOf(position));
  errorView.setOnClickListener(new GroupReloadClickListener(this, position, contentListAdapter));
  return view;
 }

 @Override
 public void destroyItem(ViewGroup container, int position, Object object){
  cachedView = (View) object;
  container.removeView(cachedView);
  ListView mListView = (ListView) cachedView.findViewById(ViewIds.list_view);
  // Detaching the adapter releases the old ContentListAdapter; instantiateItem sets a new one on
  // reuse.
  mListView.setAdapter(null);
 }

}
