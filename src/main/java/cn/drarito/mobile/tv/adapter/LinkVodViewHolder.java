/*
 * Caches the episode number view of one LinkVodAdapter row.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.TextView;

class LinkVodViewHolder {
	final LinkVodAdapter adapter;

	TextView indexView;
	
	LinkVodViewHolder(LinkVodAdapter adapter){
		this.adapter = adapter;
	}
}
