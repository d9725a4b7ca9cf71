package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryViewHolder {
	final HistoryAdapter adapter;
	
	TextView titleView;
	TextView subtitleView;
	
	ImageView badgeView;
	ImageView coverView;
	ImageView thumbnail;
	TextView statusView;
	
	
	HistoryViewHolder(HistoryAdapter adapter){
		this.adapter = adapter;
	}
}
