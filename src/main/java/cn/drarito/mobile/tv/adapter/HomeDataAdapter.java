/*
 * Feeds a list of Folder items to an adapter view, one tile each with the folder's name and an
 * image loaded by Glide from its url. Views are reused through a HomeDataViewHolder kept in each
 * view's tag, so findViewById runs only when a new view is inflated.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeDataAdapter extends BaseAdapter {
	private Context context = null;
	private List items = null;
	
	public HomeDataAdapter(Context context, List data) {
		this.context = context;
		this.items = data;
	}
	
	public Folder getDataAt(int pos){
		return items == null ? null : (Folder) items.get(pos);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getDataAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply the row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeDataViewHolder h = null;
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(LayoutRes.home_data, null);
			h = new HomeDataViewHolder(this);
			h.nameView = (TextView) convertView.findViewById(ViewIds.home_data_name);
			h.imageView = (ImageView) convertView.findViewById(ViewIds.home_data_image);
			convertView.setTag(h);
		} else {
			h = (HomeDataViewHolder) convertView.getTag();
			
		}

		Folder f = (Folder) this.getDataAt(position);
		h.nameView.setText(f.getName());

		String bg = f.getUrl();
		// Reset to the default first so a recycled view does not keep the previous item's image;
		// the default also stays when the folder has no url, and a failed load falls back to it.
		h.imageView.setImageResource(DrawableResources.home_data_bg_default);
		if(bg != null){
        	Glide.with(context).load(bg).error(DrawableResources.home_data_bg_default).into(h.imageView);
		}

		return convertView;
	}

}
