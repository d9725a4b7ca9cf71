package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder
{
 final PackageListAdapter adapter;
 ImageView icon;
 TextView status;
 TextView time;
 TextView title;
 TextView timeBlue;
 TextView timeWhite;
 TextView titleBlue;

 ItemHolder(PackageListAdapter packagelistadapter){
  this.adapter = packagelistadapter;
 }
}
