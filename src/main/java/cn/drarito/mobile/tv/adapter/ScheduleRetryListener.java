/*
 * Handles a tap on a page's error view by querying the programme guide again for the pager's
 * channel and the page's date, reporting to the same ScheduleListAdapter callback.
 */
package cn.drarito.mobile.tv.adapter;

import android.view.View;

import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;

import java.util.Date;

class ScheduleRetryListener implements android.view.View.OnClickListener
{
 final SchedulePagerAdapter adapter;
 private LoadListener callback;
 private int position;

 public ScheduleRetryListener(SchedulePagerAdapter schedulePagerAdapter, int position,
   LoadListener callback){
  this.adapter = schedulePagerAdapter;
  this.position = position;
  this.callback = callback;
 }

 @Override
 public void onClick(View v){
  PlayUrlCache.queryEpg(adapter.channel, (Date) adapter.dates.get(position), callback);
 }
}
