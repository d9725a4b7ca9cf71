/*
 * Caches the six child views of one HistoryAdapter row so getView looks them up only when it
 * inflates a row.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryViewHolder{
	
	final HistoryAdapter adapter ;
	
	HistoryViewHolder(HistoryAdapter adapter){
		this.adapter = adapter ;
	}
	
	ImageView thumbnail ;
	TextView titleView ;
	TextView subtitleView ;
	TextView statusView ;
	ImageView badgeView ;
	ImageView coverView ;
}
