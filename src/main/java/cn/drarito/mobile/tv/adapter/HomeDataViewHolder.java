/*
 * Holds the name and image views of one home_data tile, kept in the view's tag by HomeDataAdapter.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HomeDataViewHolder {
	final HomeDataAdapter adapter;
	
	TextView nameView = null;
	ImageView imageView = null;
	
	HomeDataViewHolder(HomeDataAdapter adapter){
		this.adapter = adapter;
		this.nameView = null;
		this.imageView = null;
	}

}
