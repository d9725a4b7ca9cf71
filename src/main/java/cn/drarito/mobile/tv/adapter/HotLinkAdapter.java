/*
 * Shows hot links as repeating items: the count is the list size times 10000 and every position
 * maps back into the list by modulo, so the same links cycle as the list scrolls. Each item shows
 * a StreamAddress's backup url as text and loads an image from its primary url with Glide.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarito.c.c.a.a.model.StreamAddress;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import com.bumptech.glide.Glide;

import java.util.List;

public class HotLinkAdapter  extends BaseAdapter {
	private List items = null;
	private LayoutInflater inflater = null;
	
	public HotLinkAdapter(Context context, List data){
		this.items = data;
		this.inflater = LayoutInflater.from(context);
	}
	
	public StreamAddress getLinkAt(int position){
		if(items == null || items.size() == 0){
			return null;
		}
		// For example, with 3 links position 7 gives 7 % 3 = 1, the second link.
		return (StreamAddress) items.get(position % items.size());
	}

	// reports a large count so the list appears to scroll endlessly
	@Override
	public int getCount() {
		return items == null ? 0 : items.size() * 10000;
	}

	@Override
	public Object getItem(int position) {
		return this.getLinkAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids repeat every list size, so with 3 links positions 1 and 4 share id 1.
		return items == null || items.size() == 0 ? 0 : position % items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotLinkViewHolder h = null;
		
		if(convertView == null){
			convertView = inflater.inflate(LayoutRes.home_hotlink_item, null);
			h = new HotLinkViewHolder(this);
			h.titleView = (TextView) convertView.findViewById(ViewIds.home_hotlink_item_text);
			h.imageView = (ImageView) convertView.findViewById(ViewIds.home_hotlink_item_img);
			convertView.setTag(h);
		} else {
			h = (HotLinkViewHolder) convertView.getTag();
		}
		// An empty list returns the view unbound; getCount is 0 then anyway.
		if(items == null || items.size() == 0){
			return convertView;
		}
		StreamAddress data = (StreamAddress) this.getLinkAt(position % items.size());
		h.titleView.setText(data.getBackupUrl());
		Glide.with(inflater.getContext()).load(data.getPrimaryUrl()).into(h.imageView);
		return convertView;
	}

}
