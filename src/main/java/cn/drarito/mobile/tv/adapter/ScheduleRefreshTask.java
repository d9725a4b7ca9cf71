/*
 * Runnable posted on the adapter's handler that re-runs updatePrograms with the programme list
 * given at construction.
 */
package cn.drarito.mobile.tv.adapter;

import java.util.List;

class ScheduleRefreshTask implements Runnable
{
 final ScheduleListAdapter adapter;
 private List programs;

 public ScheduleRefreshTask(ScheduleListAdapter scheduleListAdapter, List videos){
  this.adapter = scheduleListAdapter;
  programs = videos;
 }

 @Override
 public void run(){
  adapter.updatePrograms(programs);
 }
}
