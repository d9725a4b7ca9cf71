/*
 * Lists catalog nodes by name. The title is blue when the node id matches one of three pinned ids
 * in AppConfig and white otherwise. Rows are inflated once and rebound through a VodViewHolder2
 * tag.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import java.util.List;

public class VodListAdapter2 extends BaseListAdapter {

    private List items;
    private Context context;

    public VodListAdapter2(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public CatalogNode getItemAt(int position) {
        return (CatalogNode) items.get(position);
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItemAt has no null check.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        VodViewHolder2 holder = null;
        if (convertView == null) {
            holder = new VodViewHolder2(this);
            convertView = LayoutInflater.from(context).inflate(LayoutRes.vod_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(ViewIds.name);
            convertView.setTag(holder);
        } else {
            holder = (VodViewHolder2) convertView.getTag();
        }
        // pinned nodes are highlighted in blue
        if (AppConfig.pinnedNodeIdA.equals(((CatalogNode) items.get(position)).getNodeId()) || AppConfig.pinnedNodeIdB.equals(((CatalogNode) items.get(position)).getNodeId()) ||
                AppConfig.pinnedNodeIdC.equals(((CatalogNode) items.get(position)).getNodeId())) {
            holder.titleView.setTextColor(context.getResources().getColor(ColorRes.sky_blue));
        } else {
            // White is set again here because a recycled row may still be blue.
            holder.titleView.setTextColor(context.getResources().getColor(ColorRes.white));
        }
        holder.titleView.setText(((CatalogNode) items.get(position)).getName());
        return convertView;
    }
}
