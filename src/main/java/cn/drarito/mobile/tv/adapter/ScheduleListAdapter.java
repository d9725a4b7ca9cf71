/*
 * Backs one day's programme list. The LoadListener callbacks drive the loading, error and empty
 * views, and onSuccess keeps a filtered copy of the programmes and scrolls near the live row.
 * updatePrograms finds that row and can re-run itself through a ScheduleRefreshTask posted on the
 * handler, so the highlight follows server time until cancelRefresh is called. getView and
 * isEnabled style and enable each row by comparing its position with livePosition and its times
 * with the server clock.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.drarito.device.time.DateFormats;
import cn.drarito.device.time.ServerClock;
import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter implements LoadListener
{
 private Handler handler;
 private ItvPlayerLoadingView loadingView;
 private ListView listView;
 private View emptyView;
 private View errorView;
 private ScheduleRefreshTask refreshTask;
 private List programs;
 /**
  * Live row index in the filtered list: it starts at -1, is Integer.MIN_VALUE before the first
  * programme and Integer.MAX_VALUE after the last.
  */
 int livePosition;
 Context context;

 public ScheduleListAdapter(Context context, ItvPlayerLoadingView loadingView, ListView listView, View errorView,
   View emptyView){
  handler = new Handler();
  livePosition = -1;
  this.context = context;
  this.loadingView = loadingView;
  this.listView = listView;
  this.errorView = errorView;
  this.emptyView = emptyView;
 }

 void updatePrograms(List programs){
  // The task is created once and keeps the first list it was given, so later refreshes re-evaluate
  // that same list.
  if (refreshTask == null)
   refreshTask = new ScheduleRefreshTask(this, programs);
  livePosition = PlayUrlCache.findCurrentIndex(programs);
  this.programs = filterAvailable(programs);
  if (livePosition >= 0){
   // 把完整列表中的下标换算成过滤后列表中的下标
   int lastIndex = livePosition;
   // Every entry up to and including the live one that filterAvailable drops lowers the index by
   // one; for example, live index 4 with entries 1 and 3 dropped gives 2.
   for (int i = 0; i <= lastIndex; i++){
    Program video = (Program) programs.get(i);
    if (!video.isLive() || video.isAvailable())
     livePosition--;
   }

   notifyDataSetChanged();
   // While a programme follows the live one and its getIndex() is positive, the same task is
   // posted to re-run this method in 60 seconds.
   if (this.programs != null && this.programs.size() > livePosition + 1){
    Program video = (Program) this.programs.get(livePosition + 1);
    int nextStartTime = video.getIndex();
    if (nextStartTime > 0)
     handler.postDelayed(refreshTask, 60000L);
   }
  }else if (ServerClock.getServerTimeInt() < ((Program) programs.get(0)).getIndex()){
   livePosition = -2147483648;
   handler.postDelayed(new ScheduleRefreshTask(this, programs), (((Program) programs.get(0)).getIndex()
     - ServerClock.getServerTimeInt()) * 1000);
  }else if (ServerClock.getServerTimeInt() > ((Program) programs.get(programs.size() - 1)).getEpisode())
   livePosition = 2147483647;
  System.out.println("selectLivePosition:" + livePosition);
 }

 /**
  * Keeps, in order, only programmes where isLive() is true and isAvailable() is false; null or
  * empty input returns null, which getCount treats as zero rows.
  */
 private List filterAvailable(List videos){
  List availables = new ArrayList();
  if (videos != null && videos.size() > 0){
   for (Object item : videos){
    Program video = (Program) item;
    if (video.isLive() && !video.isAvailable())
     availables.add(video);
   }

   return availables;
  }else{
   return null;
  }
 }

 public Program getProgram(int position){
  return programs == null || programs.size() <= 0 ? null : (Program) programs.get(position);
 }

 /**
  * Removes pending runs of refreshTask from the handler; the pager calls this when a page is
  * destroyed or released.
  */
 public void cancelRefresh(){
  handler.removeCallbacks(refreshTask);
 }

 @Override
 public void onSuccess(Object response){
  List programs = (List) response;
  if (programs != null && programs.size() > 0){
   updatePrograms(programs);
   // Puts the live row about three rows below the top, so live row 5 shows row 2 first; small or
   // sentinel values fall back to row 0.
   int livePosition = this.livePosition - 3;
   if (livePosition <= 0 || this.livePosition == -2147483648 || this.livePosition == 2147483647)
    livePosition = 0;
   listView.setSelectionFromTop(livePosition, 0);
  }
  // 8 is View.GONE and 0 is View.VISIBLE; the empty view depends on the filtered list, not on the
  // raw response.
  if (this.programs != null && this.programs.size() > 0)
   emptyView.setVisibility(8);
  else
   emptyView.setVisibility(0);
 }

 @Override
 public void onError(Throwable e){
  errorView.setVisibility(0);
 }

 @Override
 public void onStart(){
  programs = null;
  notifyDataSetChanged();
  errorView.setVisibility(8);
  emptyView.setVisibility(8);
  loadingView.setVisibility(0);
 }

 @Override
 public void onLoading(){
  loadingView.setVisibility(0);
  errorView.setVisibility(8);
 }

 @Override
 public void onFinish(){
  loadingView.setVisibility(8);
 }

 public int getCount(){
  return programs == null || programs.size() <= 0 ? 0 : programs.size();
 }

 public Object getItem(int position){
  return getProgram(position);
 }

 public long getItemId(int position){
  return (long) position;
 }

 public View getView(int position, View convertView, ViewGroup parent){
  ItemHolder holder;
  if (convertView == null){
   holder = new ItemHolder(this);
   convertView = LayoutInflater.from(context).inflate(LayoutRes.schedule_list_item, null);
   holder.icon = (ImageView) convertView.findViewById(ViewIds.scheduleDemStatue);
   holder.title = (TextView) convertView.findViewById(ViewIds.scheduleName);
   holder.titleWhite = (TextView) convertView.findViewById(ViewIds.scheduleName_white);
   holder.titleBlue = (TextView) convertView.findViewById(ViewIds.scheduleName_blue);
   holder.time = (TextView) convertView.findViewById(ViewIds.scheduleStartTime);
   holder.timeWhite = (TextView) convertView.findViewById(ViewIds.scheduleStartTime_white);
   holder.timeBlue = (TextView) convertView.findViewById(ViewIds.scheduleStartTime_blue);
   holder.status = (TextView) convertView.findViewById(ViewIds.scheduleLiveStatue);
   convertView.setTag(holder);
  }else{
   holder = (ItemHolder) convertView.getTag();
  }
  Program program = (Program) programs.get(position);
  holder.title.setText(program.getName());
  holder.time.setText(DateFormats.shortTime().format(program.getStartTime()));
  if (position == livePosition){
   holder.status.setVisibility(0);
   holder.icon.setVisibility(8);
   holder.titleBlue.setText(program.getName());
   holder.timeBlue.setText(DateFormats.shortTime().format(program.getStartTime()));
   holder.title.setVisibility(8);
   holder.titleWhite.setVisibility(8);
   holder.titleBlue.setVisibility(0);
   holder.time.setVisibility(8);
   holder.timeWhite.setVisibility(8);
   holder.timeBlue.setVisibility(0);
  }else if (position >= livePosition && program.getEpisode() >= ServerClock.getServerTimeInt())
  {
   if (position > livePosition || program.getIndex() > ServerClock.getServerTimeInt()){
    holder.status.setVisibility(8);
    holder.icon.setVisibility(8);
    holder.titleWhite.setText(program.getName());
    holder.timeWhite.setText(DateFormats.shortTime().format(program.getStartTime()));
    holder.title.setVisibility(8);
    holder.titleWhite.setVisibility(0);
    holder.titleBlue.setVisibility(8);
    holder.time.setVisibility(8);
    holder.timeWhite.setVisibility(0);
    holder.timeBlue.setVisibility(8);
   }
  }else{
   if (!program.isReplay())
    holder.icon.setVisibility(8);
   else
    holder.icon.setVisibility(0);
   holder.status.setVisibility(8);
   holder.title.setText(program.getName());
   holder.time.setText(DateFormats.shortTime().format(program.getStartTime()));
   holder.title.setVisibility(0);
   holder.titleWhite.setVisibility(8);
   holder.titleBlue.setVisibility(8);
   holder.time.setVisibility(0);
   holder.timeWhite.setVisibility(8);
   holder.timeBlue.setVisibility(8);
  }
  // A fresh listener is attached on each bind, so it carries the current programme and position.
  convertView.setClickable(isEnabled(position));
  if (isEnabled(position)){
   ProgramClickListener listener = new ProgramClickListener(this, program, position);
   convertView.setOnClickListener(listener);
  }
  return convertView;
 }

 /**
  * Current and upcoming rows are enabled only when they are the live row, and past rows only when
  * replayable; Integer.MAX_VALUE sends every row to the replay check.
  */
 public boolean isEnabled(int position){
  Program program = (Program) programs.get(position);
  if (position >= livePosition && program.getEpisode() >= ServerClock.getServerTimeInt())
   return position == livePosition;
  else
   return program.isReplay();
 }
}
