/*
 * Lists subtitle tracks by language name and draws the track at selectedIndex in sky blue. Each
 * getView call inflates a new row and ignores the recycled view.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarito.c.c.a.a.model.LanguageTrack;
import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import java.util.List;

public class SubtitleAdapter extends BaseAdapter{
	
	private List items = null ;
	private Context context ;
	/**
	 * Starts at 0, so the first track shows as selected until setSelectedIndex changes it; an
	 * index outside the list highlights no row.
	 */
	private int selectedIndex = 0 ;
	
	public SubtitleAdapter(Context c , List items){
		this.context = c ;
		this.items = items ;
	}
	
	public LanguageTrack getSubtitle(int position){
		return items != null ? (LanguageTrack)items.get(position) : null; 
	}
 	
	public void setSelectedIndex(int index){
		this.selectedIndex = index ;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return getSubtitle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View caonverView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Because the row is always newly inflated, rows that are not selected keep the layout's
		// default colour, and no colour carries over from another row.
		caonverView = inflater.inflate(LayoutRes.subtitle_list_item, null);
		
		TextView nameView = (TextView)caonverView.findViewById(ViewIds.subtitle_name);
		nameView.setText(((LanguageTrack)items.get(position)).getLgName());
		if(position == this.selectedIndex){
			nameView.setTextColor(context.getResources().getColor(ColorRes.sky_blue));
		}
		
		return caonverView ;
	}
	
}
