/*
 * Feeds a list view from an asynchronous folder load and shows loading, error and empty states
 * around it. As a LoadListener it is driven by the loader: onStart clears the list and shows the
 * spinner, onSuccess fills it, onError shows the error view and onFinish hides the spinner.
 * getView binds each Folder to a recycled row. Both row buttons share one ContentClickListener,
 * which finds the item through the position tag.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarito.c.c.a.a.cache.LoadListener;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.util.StringUtils;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.widget.ItvPlayerLoadingView;
import cn.drarito.player.types.VideoCategory;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************
 * The class name :ContentListAdapter.java
 *******************************************************************/
public class ContentListAdapter extends BaseAdapter implements LoadListener {

    /**
     * Null before the first load and during each reload, so getCount reports 0 then.
     */
    List items = null;
    Context context = null;
    private ItvPlayerLoadingView loadingView;
    private View errorView;
    private View emptyView;
    private View.OnClickListener itemClickListener = new ContentClickListener(this);

    public ContentListAdapter(Context context, ItvPlayerLoadingView loadingView, View errorView, View emptyView) {
        this.context = context;
        this.loadingView = loadingView;
        this.errorView = errorView;
        this.emptyView = emptyView;
    }

    /**
     * Returns null only while items is null; otherwise the position must be within the list.
     */
    public Folder getItemAt(int position) {
        if (items != null)
            return (Folder) items.get(position);
        return null;
    }

    @Override
    public void onSuccess(Object obj) {
        // A fresh list is built on each success. COD folders are dropped, so five results with two
        // COD entries leave three rows. The cast assumes the loader passes a List of Folder.
        items = new ArrayList();
        for (Folder folder : (List<Folder>) obj) {
            if(folder.getType() != VideoCategory.COD){
                items.add(folder);
            }
        }
        if (items != null && items.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
        this.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable e) {
        // The list keeps whatever onStart left, which is empty, so only the error view shows.
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Clears the old rows at once, so stale items are not clickable during a reload.
        items = null;
        this.notifyDataSetChanged();
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onFinish() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated rows keep their views in a ContentViewHolder tag, so later rebinds skip
        // findViewById.
        ContentViewHolder holder = null;
        if (convertView == null) {
            holder = new ContentViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(LayoutRes.list_item, null);
            holder.posterView = (ImageView) convertView.findViewById(ViewIds.list_item_img);
            holder.titleView = (TextView) convertView.findViewById(ViewIds.list_item_name);
            holder.playButton = (ImageView) convertView.findViewById(ViewIds.list_item_btn_play);
            holder.detailButton = (ImageView) convertView.findViewById(ViewIds.list_item_btn_detail);
            holder.controlImage = (ImageView) convertView.findViewById(ViewIds.control_img);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        // Live-style and unknown types get their channel number before the name when one is set,
        // so number "5" with name "News" shows "5 News". VOD-style types show only the name.
        switch (getItemAt(position).getType()) {
            case VIRTUAL_LIVE:
            case LIVE:
            case COD:
                if (!StringUtils.isEmpty(getItemAt(position).getNumber())) {
                    holder.titleView.setText(getItemAt(position).getNumber() + " " + getItemAt(position).getName());
                } else {
                    holder.titleView.setText(getItemAt(position).getName());
                }
                break;
            case LINK_VOD_CHILD:
            case VOD:
            case LINK_VOD:
            case SCHEDULE:
                holder.titleView.setText(getItemAt(position).getName());
                break;
            default:
                if (!StringUtils.isEmpty(getItemAt(position).getNumber())) {
                    holder.titleView.setText(getItemAt(position).getNumber() + " " + getItemAt(position).getName());
                } else {
                    holder.titleView.setText(getItemAt(position).getName());
                }
                break;
        }

        String poster = getItemAt(position).getUrl();
        // Clears the recycled row's previous poster, so it is not shown while Glide loads the new
        // one or when there is no URL.
        holder.posterView.setImageBitmap(null);
        if (poster != null) {
            Glide.with(context).load(poster).into(holder.posterView);
        }

        // The restriction icon is set both ways because a recycled row may have shown it for
        // another item.
        if (ParentalStore.getInstance(context).isRestricted(getItemAt(position)))
            holder.controlImage.setVisibility(View.VISIBLE);
        else
            holder.controlImage.setVisibility(View.GONE);

        // The position is stored as a tag, not captured in a closure, so one shared listener
        // serves every row.
        holder.playButton.setTag(position);
        holder.playButton.setOnClickListener(itemClickListener);

        holder.detailButton.setTag(position);
        holder.detailButton.setOnClickListener(itemClickListener);
        return convertView;
    }
}
