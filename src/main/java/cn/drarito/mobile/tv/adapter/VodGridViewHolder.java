/*
 * Caches the title and thumbnail views of one VodGridAdapter cell.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class VodGridViewHolder {
	final VodGridAdapter adapter;
	
	TextView titleView;
	
	ImageView thumbnail;
	
	VodGridViewHolder(VodGridAdapter adapter){
		this.adapter = adapter;
	}	
}
