/*
 * Starts PlayerActivity when a schedule row is tapped, passing the programme under the
 * "PARM_VEDIO" extra.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Intent;
import android.view.View;

import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.mobile.tv.activity.PlayerActivity;

class ProgramClickListener implements android.view.View.OnClickListener
{
 final ScheduleListAdapter adapter;
 private int position;
 private Program program;

 public ProgramClickListener(ScheduleListAdapter scheduleListAdapter, Program program,
   int position){
  this.adapter = scheduleListAdapter;
  this.position = -1;
  this.program = program;
  this.position = position;
 }

 @Override
 public void onClick(View v){
  Intent i = new Intent(adapter.context, PlayerActivity.class);
  // The live row sends the programme converted by toVideo(); any other enabled row, such as a
  // replay, sends the Program object itself.
  if (position == adapter.livePosition)
   i.putExtra("PARM_VEDIO", program.toVideo());
  else
   i.putExtra("PARM_VEDIO", program);
  adapter.context.startActivity(i);
 }
}
