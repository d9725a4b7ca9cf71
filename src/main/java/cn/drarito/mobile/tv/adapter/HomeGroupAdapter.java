/*
 * Lists catalog groups as rows, each with a title and a horizontal list of its children. Children
 * are cached in groupChildren by node id: a row whose group is cached shows them through a new
 * HomeDataAdapter, while an uncached row is hidden and asks GroupCache to load the group, whose
 * GroupChildrenCallback fills the map and triggers a refresh that redraws the row.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarito.c.c.a.a.cache.GroupCache;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.HorizontalListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGroupAdapter extends BaseAdapter {
	private Context context = null;
	private List items = null;
	
	/**
	 * Filled by GroupChildrenCallback; keys are node ids, values are child lists, and only
	 * non-empty lists are stored.
	 */
	Map groupChildren = new HashMap();
	private AdapterView.OnItemClickListener itemClickListener = null;
	
	public HomeGroupAdapter(Context context, List data, AdapterView.OnItemClickListener listener){
		this.context = context;
		this.items = data;
		this.itemClickListener = listener;
	}
	
	public CatalogNode getGroupAt(int position){
		return items == null ? null : (CatalogNode) items.get(position);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroupAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeGroupViewHolder h = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(LayoutRes.home_group, null);
			h = new HomeGroupViewHolder(this);
			h.titleView = (TextView) convertView.findViewById(ViewIds.home_group_name);
			h.childListView = (HorizontalListView) convertView.findViewById(ViewIds.home_group_list);
			convertView.setTag(h);
		} else {
			h = (HomeGroupViewHolder) convertView.getTag();
			
		}
		CatalogNode g = (CatalogNode) this.getGroupAt(position);
		h.titleView.setText(g.getName());

		if(groupChildren.containsKey(g.getNodeId())){
			h.childListView.setVisibility(View.VISIBLE);
			HomeDataAdapter listAdapter = new HomeDataAdapter(context, (List) groupChildren.get(g.getNodeId()));
			h.childListView.setAdapter(listAdapter);
			// Every child list shares the one listener given to the constructor; it can read the
			// clicked Folder from the AdapterView passed to it.
			h.childListView.setOnItemClickListener(itemClickListener);
		} else {
			h.childListView.setVisibility(View.GONE);
			// Until the load succeeds, each getView of this row starts another load.
			GroupCache.loadGroup(g, new GroupChildrenCallback(this, g));
		}

		return convertView;
	}
}
