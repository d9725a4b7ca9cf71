/*
 * Caches the title view and horizontal child list of one home_group row, kept in the view's tag by
 * HomeGroupAdapter.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.TextView;

import cn.drarito.mobile.tv.widget.HorizontalListView;

class HomeGroupViewHolder {
	final HomeGroupAdapter adapter;
	
	TextView titleView = null;
	HorizontalListView childListView = null;
	
	HomeGroupViewHolder(HomeGroupAdapter adapter){
		this.adapter = adapter;
		this.titleView = null;
		this.childListView = null;
	}

}
