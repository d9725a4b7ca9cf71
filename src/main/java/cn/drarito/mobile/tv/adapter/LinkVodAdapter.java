/*
 * Lists the episodes of a linked VOD by number, coloring already viewed ones sky blue and the rest
 * white. On construction it queries view history for the parent of the first episode;
 * SeenIdsCallback fills seenIds with the viewed episode ids and refreshes, so the colors appear
 * once the query returns.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.player.types.ListAction;
import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LinkVodAdapter  extends BaseAdapter{
	private Context context;
	private List items;
	
	Set seenIds = null;
	
	public LinkVodAdapter(Context context, List items){
		this.context = context;
		this.items = items;
		seenIds = new HashSet();
		loadSeenIds();
	}
	
	private void loadSeenIds(){
		// The first item's parent stands for the whole list, so items must be non-empty here, or
		// get(0) throws.
		new ViewHistoryRequest(ListAction.QUERY, null, ((Folder) items.get(0)).getParent(), 0).execute(new SeenIdsCallback(this));
	}

	public Folder getEpisodeAt(int pos){
		return (Folder) items.get(pos);
	}
	@Override
	public int getCount() {
		return items == null || items.size() <= 0 ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEpisodeAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinkVodViewHolder h = null;
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(LayoutRes.link_vod_item, null);
			h = new LinkVodViewHolder(this);
			h.indexView = (TextView) convertView.findViewById(ViewIds.linkVodIndex);
			convertView.setTag(h);
		} else {
			h = (LinkVodViewHolder) convertView.getTag();
		}
		
		Folder e = (Folder) getEpisodeAt(position);
		h.indexView.setText("" + e.getEpisode());
		
		// Both colors are set every time because views are recycled; without the else branch a
		// reused view would keep sky blue from an earlier episode.
		if(seenIds.contains(e.getId()))
		{
			h.indexView.setTextColor(context.getResources().getColor(ColorRes.sky_blue));
		}
		else
			h.indexView.setTextColor(context.getResources().getColor(ColorRes.white));

		return convertView;
	}

}
