/*
 * Caches the title and image views of one hot-link item, kept in the view's tag by HotLinkAdapter.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HotLinkViewHolder {
	final HotLinkAdapter adapter;
	TextView titleView = null;
	ImageView imageView = null;
	
	HotLinkViewHolder(HotLinkAdapter adapter){
		this.adapter = adapter;
		this.titleView = null;
		this.imageView = null;
	}

}
