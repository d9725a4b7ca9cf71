/*
 * Grid adapter that shows catalog nodes as square cells, each with a title and a thumbnail image.
 * The constructor reads the screen width and sets up shared image options. getView inflates or
 * reuses a cell, sizes it from that width, and fills it from the node at the given position.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import java.util.List;

public class VodGridAdapter extends BaseListAdapter {
	private Context context = null;
	private List items = null;
	private int columnWidth = 0;

	private ImageLoader imageLoader = null;
	private DisplayImageOptions displayOptions = null;

	public VodGridAdapter(Context context, List items) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		columnWidth = dm.widthPixels;
		this.context = context;
		this.items = items;
		this.imageLoader = ImageLoader.getInstance();
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(DrawableResources.vod_second_level_default_bg)
				.showImageForEmptyUri(DrawableResources.vod_second_level_default_bg)
				.showImageOnFail(DrawableResources.vod_second_level_default_bg)
				.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
	
	/**
	 * Casts the raw list entry, so every item must be a CatalogNode.
	 */
	public CatalogNode getVodAt(int pos){
		return (CatalogNode) items.get(pos);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getVodAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VodGridViewHolder holder = null;
		if (convertView == null) {
			holder = new VodGridViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(LayoutRes.vod_gridview_item, null);
			// Cells are square, a third of the screen width minus 3 pixels: a 1080-pixel-wide
			// screen gives 357 by 357.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					columnWidth / 3 - 3, columnWidth / 3 - 3));
			
			holder.titleView = (TextView) convertView.findViewById(ViewIds.name);
			holder.thumbnail = (ImageView) convertView.findViewById(ViewIds.imageVodGridItem);
			
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder in its tag, which saves the view lookups.
			holder = (VodGridViewHolder) convertView.getTag();
		}

		// The thumbnail is requested only once the shared ImageLoader has been initialized.
		if (imageLoader != null && imageLoader.isInited()) {
			// The node's display name is used as the image URI.
			imageLoader.displayImage(((CatalogNode) items.get(position)).getDisplayName(),
					holder.thumbnail, displayOptions);
		}
		holder.titleView.setText(((CatalogNode) items.get(position)).getName());
		return convertView;
	}

}
