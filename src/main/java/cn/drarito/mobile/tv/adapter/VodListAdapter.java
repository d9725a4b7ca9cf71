/*
 * Binds a list of CatalogNode entries to list rows, each showing the node's name and an image
 * loaded through the shared Universal Image Loader instance. The constructor keeps the caller's
 * list by reference, so later changes to it show up in getCount and getView. Rows are inflated
 * once and then reused, with their child views kept in a holder stored as the row's tag.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import java.util.List;

public class VodListAdapter extends BaseListAdapter{
	
	private ImageLoader imageLoader = null ;
	private DisplayImageOptions displayOptions = null ;
	private Context context = null ;
	private List items = null ;
	
	public VodListAdapter(Context context ,List items){
		this.context = context ;
		this.items = items ;
		this.imageLoader = ImageLoader.getInstance();
		
		// Loading, empty-URI and failed states all show the same default drawable, and decoded
		// bitmaps are cached in memory but not on disk.
		this.displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(DrawableResources.vod_default_img)
			.showImageForEmptyUri(DrawableResources.vod_default_img)
			.showImageOnFail(DrawableResources.vod_default_img)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
		
	}
	
	/**
	 * The cast is unchecked, so items must hold only CatalogNode objects and position must lie
	 * between 0 and getCount() - 1.
	 */
	public CatalogNode getVod(int position){
		return (CatalogNode)items.get(position);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getVod(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		VodViewHolder holder;
		// With no recycled row, the layout is inflated and its child views are looked up once, so
		// later binds skip findViewById.
		if(converView == null){
			holder = new VodViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(context);
			converView = inflater.inflate(LayoutRes.vod_list_item_first_level, null);
			holder.nameView = (TextView)converView.findViewById(ViewIds.name);
			holder.image = (ImageView)converView.findViewById(ViewIds.imageItem);
			converView.setTag(holder);
		}else{
			holder = (VodViewHolder)converView.getTag();
		}
		
		holder.nameView.setTextColor(context.getResources().getColor(ColorRes.white));
		
		// Images load only after the shared loader has been initialized.
		if(null != imageLoader && imageLoader.isInited()){
			Log.d("moon", ((CatalogNode)this.items.get(position)).getDisplayName());
			imageLoader.displayImage(((CatalogNode)this.items.get(position)).getDisplayName(),holder.image,displayOptions);
		}
		
		holder.nameView.setText(((CatalogNode)items.get(position)).getName());
		
		return converView ;
	}

}
