/*
 * Caches the views of one schedule row so ScheduleListAdapter.getView can reuse them from the
 * row's tag instead of looking them up again.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder
{
 final BaseAdapter adapter;
 ImageView icon;
 TextView status;
 TextView time;
 TextView title;
 TextView timeBlue;
 TextView timeWhite;
 TextView titleBlue;
 TextView titleWhite;

 ItemHolder(BaseAdapter packagelistadapter){
  this.adapter = packagelistadapter;
 }
}
