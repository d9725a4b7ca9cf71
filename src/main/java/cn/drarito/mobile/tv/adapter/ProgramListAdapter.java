/*
 * Binds catalog Folder items to rows with a thumbnail, a name, a parental-control icon, and play
 * and detail buttons. One ProgramClickListener2 instance serves every row's buttons. getView
 * stores the row position in each button's tag, which the listener uses to find the item. The
 * control icon is shown only when ParentalStore reports the item as restricted.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.ParentalStore;

import java.util.List;

public class ProgramListAdapter extends BaseAdapter{
	
	Context context ;
	List items ;
	
	/**
	 * One listener for all rows; it relies on the Integer tag that getView sets on each button.
	 */
	private View.OnClickListener clickListener = new ProgramClickListener2(this);
	
	public Folder getProgram(int position){
		return items == null ? null : (Folder)items.get(position);
	}
	
	public ProgramListAdapter(Context c ,List items){
		this.context = c ;
		this.items = items ;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getProgram(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conveterView, ViewGroup parent) {
		ProgramViewHolder holder ; 
		if(conveterView == null){
			holder = new ProgramViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(context);
			// The holder is kept as the view's tag so recycled rows skip the view lookups.
			conveterView = inflater.inflate(LayoutRes.list_item, null);
			holder.thumbnail = (ImageView)conveterView.findViewById(ViewIds.list_item_img);
			holder.nameView = (TextView)conveterView.findViewById(ViewIds.list_item_name);
			holder.playButton = (ImageView)conveterView.findViewById(ViewIds.list_item_btn_play);
			holder.detailButton = (ImageView)conveterView.findViewById(ViewIds.list_item_btn_detail);
			holder.controlIcon = (ImageView)conveterView.findViewById(ViewIds.control_img);
			conveterView.setTag(holder);
		}else{
			holder = (ProgramViewHolder)conveterView.getTag();
		}
		
		Folder item = (Folder)items.get(position);
		
		// Live-type items and any type not listed show the label and name joined by a space, so
		// label L and name N give "L N". VOD-type items show the name only.
		switch(item.getType()){
		case LIVE :
		case VIRTUAL_LIVE : 
		case COD : 
			holder.nameView.setText(new StringBuilder()
							  .append(getProgram(position).getLabel()).append(" ")
							  .append(getProgram(position).getName())
							  .toString());
			break ;
		case SCHEDULE :
		case VOD : 
		case LINK_VOD : 
		case LINK_VOD_CHILD : 
			holder.nameView.setText(item.getName());
			break ;
		default : 
			holder.nameView.setText(new StringBuilder()
										.append(getProgram(position).getLabel()).append(" ")
										.append(getProgram(position).getName())
										.toString());
		}
		
		final String imageUrl = getProgram(position).getUrl();
		// Cleared first so a recycled row does not keep the previous item's image while Glide
		// loads, or when there is no URL.
		holder.thumbnail.setImageBitmap(null);
		if(imageUrl != null){
			Glide.with(context).load(imageUrl).into(holder.thumbnail);
		}
		
		// Both branches set visibility so a recycled row drops the icon it showed for an earlier
		// restricted item.
		if(ParentalStore.getInstance(context).isRestricted(getProgram(position))){
			holder.controlIcon.setVisibility(View.VISIBLE);
		}else{
			holder.controlIcon.setVisibility(View.GONE);
		}
		
		// Tags are rewritten on every bind so the shared listener finds the item now shown, not
		// the one the view was first built for.
		holder.playButton.setTag(position);
		holder.playButton.setOnClickListener(clickListener);
		holder.detailButton.setTag(position);
		holder.detailButton.setOnClickListener(clickListener);
		
		return conveterView;
	}
	
}
