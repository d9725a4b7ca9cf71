/*
 * Adapts a list of episode Folders to numbered cells. An episode's number shows in sky blue once
 * its id has been passed to markWatched, and in white otherwise. The adapter also remembers a
 * selected position set by the caller, which getSelectedEpisode maps back to a Folder; the
 * selection does not change how cells are drawn.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DramaAdapter extends BaseAdapter{
	
	private Context context ;
	private List items ;
	/**
	 * Ids of watched episodes, kept for the adapter's lifetime. Adding one does not redraw
	 * anything; a visible cell changes colour only when getView runs for it again.
	 */
	private Set watchedIds = null ;
	/**
	 * -1 means nothing is selected; getSelectedEpisode returns null for it and for any index
	 * outside the list.
	 */
	private int selectedPosition = -1 ;
	
	public DramaAdapter(Context context , List items){
		this.context = context ;
		this.items = items ;
		this.watchedIds = new HashSet();
	}
	
	public Folder getSelectedEpisode(){
		return this.selectedPosition < items.size() && this.selectedPosition >= 0 ? 
				(Folder)items.get(selectedPosition) : null ;
	}
	
	public void setSelectedPosition(int position){
		this.selectedPosition = position ;
	}
	
	public void markWatched(String id){
		this.watchedIds.add(id);
	}
	
	public Folder getEpisode(int position){
		return items == null ? null : (Folder)items.get(position);
	}
	
	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEpisode(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		DramaViewHolder holder ;
		// On a new row view, inflate the layout and keep the number view in a holder stored as the
		// tag; recycled views reuse that holder.
		if(converView == null){
			holder = new DramaViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(context);
			converView = inflater.inflate(LayoutRes.vod_drama_item, null);
			holder.numberView = (TextView)converView.findViewById(ViewIds.drama_number);
			converView.setTag(holder);
		}else{
			holder = (DramaViewHolder)converView.getTag();
		}
		
		Folder item = this.getEpisode(position);
		
		String text =  String.valueOf(item.getEpisode());
		
		holder.numberView.setText(text);
		
		// Both branches set a colour because a recycled view still carries the colour of the
		// episode it showed before.
		if(watchedIds.contains(item.getId())){
			holder.numberView.setTextColor(context.getResources().getColor(ColorRes.sky_blue));
		}else{
			holder.numberView.setTextColor(context.getResources().getColor(ColorRes.white));
		}
		
		return converView ;
	}

}
