/*
 * Shows playback history entries, each a Playback that wraps a Folder, as rows with a thumbnail,
 * title, progress text and a status line. LIVE, VIRTUAL_LIVE and COD entries show their label
 * before the name, show the entry's time in the status line and disable the continue button. Other
 * entries show the saved position as HH:mm:ss and enable the continue button. Each bind gives the
 * row, its badge and its continue button new listeners tied to the row's position. setItems only
 * replaces the list reference.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.drarito.device.time.DateFormats;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.player.types.VideoCategory;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.MessageDialog;

import java.util.List;

public class HistoryAdapter extends BaseAdapter{
	
	Context context;
	Handler handler ;
	MessageDialog dialog ;
	
	List items ;
	
	private LayoutInflater inflater ;
	
	// Formats a length in seconds as HH:mm:ss
	public String formatDuration(int duration) {
		StringBuffer buffer = new StringBuffer();
		// Each field is padded to two digits, except that hours above 9 print in full. Example:
		// 3725 gives 1 hour, a remainder of 125, then 2 minutes and 5 seconds, so "01:02:05";
		// 360000 prints "100:00:00".
		int hours = duration / (60 * 60);
		if (hours == 0)
			buffer.append("00:");
		else if (hours > 9)
			buffer.append(hours + ":");
		else
			buffer.append("0" + hours + ":");
		// Keep only the seconds within the hour. A whole number of hours takes the shortcut, e.g.
		// 7200 gives "02:00:00".
		duration = duration % (60 * 60);
		if (duration == 0) {
			buffer.append("00:00");

		} else {
			int min = duration / 60;
			if (min == 0)
				buffer.append("00:");
			else if (min > 9)
				buffer.append(min + ":");
			else
				buffer.append("0" + min + ":");

			int sec = duration % 60;
			if (sec > 9)
				buffer.append(sec + "");
			else
				buffer.append("0" + sec);
		}
		return buffer.toString();
	}
	public void setItems(List newItems){
		this.items = newItems ;
	}
	
	public HistoryAdapter(Context c ,List items,Handler h){
		this.context = c ;
		this.items = items ;
		this.handler = h ;
		
		// The inflater is created once here and reused for every new row.
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		HistoryViewHolder holder;
		if(converView == null){
			holder = new HistoryViewHolder(this);
			converView = inflater.inflate(LayoutRes.history_list_item_new, null);
			holder.thumbnail = (ImageView)converView.findViewById(ViewIds.list_item_img);
			holder.titleView = (TextView)converView.findViewById(ViewIds.history_list_item_new_name);
			holder.subtitleView = (TextView)converView.findViewById(ViewIds.history_list_item_new_count);
			holder.statusView = (TextView)converView.findViewById(ViewIds.history_list_item_new_time);
			holder.badgeView = (ImageView)converView.findViewById(ViewIds.history_list_item_new_play);
			holder.coverView = (ImageView)converView.findViewById(ViewIds.history_list_item_new_play_continue);
			converView.setTag(holder);
		}else{
			holder = (HistoryViewHolder)converView.getTag();
		}
		
		Playback item = (Playback)items.get(position);
		
		Folder media = item.getFolder();
		
		final String imageUrl = media.getUrl();
		// Cleared first so a recycled row does not show the previous entry's image while Glide
		// loads, or when this entry has no URL.
		holder.thumbnail.setImageBitmap(null);
		if(imageUrl != null){
			Glide.with(context).load(imageUrl).into(holder.thumbnail);
		}
		
		holder.badgeView.setOnClickListener(new HistoryItemClickListener(this,position));
		
		// The length is shown after the last_watch text only when positive. Zero or a negative
		// value sets empty text, which also clears text left on a recycled row.
		int length = item.getLength();
		if(length > 0){
			holder.subtitleView.setText(new StringBuilder()
										.append(context.getString(StringResources.last_watch))
										.append(String.valueOf(length))
										.toString());
		}else{
			holder.subtitleView.setText("");
		}
		
		// Negative saved positions count as 0, so formatDuration shows "00:00:00".
		int duration = item.getPosition() < 0 ? 0 : item.getPosition();
		
		if(media.getType() == VideoCategory.LIVE || 
				media.getType() == VideoCategory.VIRTUAL_LIVE || 
				media.getType() == VideoCategory.COD){
			// A null label falls back to the name alone; otherwise the label and name are joined
			// by a space.
			if(null == media.getLabel()){
				holder.titleView.setText(media.getName());
			}else{
				holder.titleView.setText(new StringBuilder()
					.append(media.getLabel()).append(" ").append(media.getName()).toString());
			}
			
			// Live-type entries cannot be continued, so the button is disabled and the status
			// shows the entry's time in the short date-time format.
			holder.coverView.setEnabled(false);
			holder.statusView.setText(DateFormats.shortDateTime().format(item.getTime()));
		}else{
			holder.titleView.setText(media.getName());
			holder.statusView.setText(formatDuration(duration));
			holder.coverView.setEnabled(true);
			// Enabled again explicitly because a recycled row may have been disabled by a live
			// entry.
			holder.coverView.setOnClickListener(new HistoryItemClickListener(this,position));
		}
		
		// Listeners are recreated on each bind so they carry the current position rather than the
		// row the view first showed.
		converView.setOnLongClickListener(new HistoryLongClickListener(this,position));
		converView.setOnClickListener(new HistoryItemClickListener(this,position));
		
		return converView ;
	}

}
