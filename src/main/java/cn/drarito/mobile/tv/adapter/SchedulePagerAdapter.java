/*
 * Builds one schedule page per date for a channel. Each page gets a new ScheduleListAdapter, which
 * is passed to PlayUrlCache.queryEpg as the load callback for that date, and a retry click runs
 * the same query again. Destroyed pages are detached and their refresh stopped, and the most
 * recent one is kept in cachedView for the next instantiateItem.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;

import java.util.Date;
import java.util.List;

public class SchedulePagerAdapter extends PagerAdapter
{
 Folder channel;
 List dates;
 private Context context;
 /**
  * Holds at most one destroyed page; instantiateItem takes it and clears the field, and otherwise
  * inflates a new page.
  */
 private View cachedView;
 private ViewGroup container;

 public SchedulePagerAdapter(Context context, Folder channel, List dates){
  this.context = null;
  cachedView = null;
  this.context = context;
  this.channel = channel;
  this.dates = dates;
 }

 @Override
 public int getCount(){
  return dates != null ? dates.size() : 0;
 }

 @Override
 public boolean isViewFromObject(View view, Object object){
  return view == object;
 }

 @Override
 public Object instantiateItem(ViewGroup container, int position){
  // Kept for releaseAll, which depends on at least one page having been instantiated first.
  this.container = container;
  Object view = null;
  if (cachedView != null){
   view = cachedView;
   cachedView = null;
  }else{
   view = LayoutInflater.from(context).inflate(LayoutRes.schedule_list, null);
  }
  container.addView(((View) (view)));
  ItvPlayerLoadingView loadingView = (ItvPlayerLoadingView) ((View) (view)).findViewById(ViewIds.loading);
  View errorView = ((View) (view)).findViewById(ViewIds.retry);
  View emptyView = ((View) (view)).findViewById(ViewIds.no_data);
  ListView listView = (ListView) ((View) (view)).findViewById(ViewIds.list_view);
  ScheduleListAdapter scheduleListAdapter = new ScheduleListAdapter(context, loadingView, listView, errorView, emptyView);
  listView.setAdapter(scheduleListAdapter);
  PlayUrlCache.queryEpg(channel, (Date) dates.get(position), scheduleListAdapter);
  errorView.setOnClickListener(new ScheduleRetryListener(this, position, scheduleListAdapter));
  return view;
 }

 @Override
 public void destroyItem(ViewGroup container, int position, Object object){
  cachedView = (View) object;
  container.removeView(cachedView);
  ListView listView = (ListView) cachedView.findViewById(ViewIds.list_view);
  // Cancelling the refresh stops pending updatePrograms runs for a page that is off screen, and
  // removing the adapter lets the reused view take a new one.
  if (listView != null && listView.getAdapter() != null){
   ((ScheduleListAdapter) listView.getAdapter()).cancelRefresh();
   listView.setAdapter(null);
  }
 }

 /**
  * Stops refreshes on every page still attached; a child without a list view or adapter throws
  * NullPointerException, which is caught so the loop continues.
  */
 public void releaseAll(){
  int count = container.getChildCount();
  for (int i = 0; i < count; i++){
   View view = container.getChildAt(i);
   ListView listView = (ListView) view.findViewById(ViewIds.list_view);
   try{
    ((ScheduleListAdapter) listView.getAdapter()).cancelRefresh();
    listView.setAdapter(null);
   }catch(NullPointerException e){
    e.printStackTrace();
   }
  }
 }
}
