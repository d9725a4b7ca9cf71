/*
 * Shows a caller-supplied folder list with poster, title, play and detail buttons. It also handles
 * row clicks and long presses. Each bind creates new listeners that capture the row's position.
 * ListItemClickListener opens the player or a detail screen, and the long-click listener leads to
 * the delete flow. That flow edits items and messages the handler through the package-private
 * fields.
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

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.player.types.VideoCategory;

import com.bumptech.glide.Glide;

import java.util.List;

public class ListItemAdapter extends BaseAdapter {

    List items;
    Context context;
    /**
     * DeleteRequestCallback2 sends it the remaining item count after a delete.
     */
    Handler handler;
    private LayoutInflater inflater;
    MessageDialog deleteDialog;

    public ListItemAdapter(Context context, List items, Handler handler) {
        this.context = context;
        this.items = items;
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Unlike the other adapters there is no null check, so items must be set before the list
     * queries this adapter.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ListItemViewHolder(this);
            convertView = inflater.inflate(LayoutRes.list_item, null);
            holder.posterView = (ImageView) convertView.findViewById(ViewIds.list_item_img);
            holder.titleView = (TextView) convertView.findViewById(ViewIds.list_item_name);
            holder.playButton = (ImageView) convertView.findViewById(ViewIds.list_item_btn_play);
            holder.detailButton = (ImageView) convertView.findViewById(ViewIds.list_item_btn_detail);
            convertView.setTag(holder);
        } else {
            holder = (ListItemViewHolder) convertView.getTag();
        }

        Folder folder = (Folder) items.get(position);
        String poster = folder.getUrl();
        holder.posterView.setImageBitmap(null);
        if (poster != null) {
            Glide.with(context).load(poster).into(holder.posterView);
        }
        // Only LIVE folders with a number, and every VIRTUAL_LIVE folder, get the number prefix;
        // for example "12 Sports".
        if ((folder.getNumber() != null && folder.getType() == VideoCategory.LIVE) || folder.getType() == VideoCategory.VIRTUAL_LIVE)
            holder.titleView.setText(folder.getNumber() + " " + folder.getName());
        else
            holder.titleView.setText(folder.getName());
        // New listeners are made on each bind, so a recycled row always acts on its current
        // position.
        holder.playButton.setOnClickListener(new ListItemClickListener(this, position));
        holder.detailButton.setOnClickListener(new ListItemClickListener(this, position));
        convertView.setOnLongClickListener(new ListItemLongClickListener(this, position));
        // A tap on the row itself has no button id, so ListItemClickListener treats it like the
        // detail button.
        convertView.setOnClickListener(new ListItemClickListener(this, position));
        return convertView;
    }
}
