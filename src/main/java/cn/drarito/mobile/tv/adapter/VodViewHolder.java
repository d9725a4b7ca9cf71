/*
 * Caches the image and name views of one VodListAdapter row.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class VodViewHolder{
	
	final VodListAdapter adapter ;
	
	VodViewHolder(VodListAdapter adapter){
		this.adapter = adapter ;
	}
	
	ImageView image ;
	TextView nameView ;
	
}
