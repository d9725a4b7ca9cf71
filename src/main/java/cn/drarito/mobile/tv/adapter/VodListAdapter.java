package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;

import java.util.List;

public class VodListAdapter extends BaseListAdapter{
	
	private f_2 imageLoader = null ;
	private d_2 displayOptions = null ;
	private Context context = null ;
	private List items = null ;
	
	public VodListAdapter(Context context ,List items){
		this.context = context ;
		this.items = items ;
		this.imageLoader = f_2.a();
		
		this.displayOptions = new e_2()
			.a(DrawableResources.vod_default_img)
			.b(DrawableResources.vod_default_img)
			.c(DrawableResources.vod_default_img)
			.a(true)
			.b(false)
			.c(true).a(Bitmap.Config.ARGB_8888)
			.a();
		
	}
	
	public CatalogNode getVod(int position){
		return (CatalogNode)items.get(position);
	}
	
	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getVod(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		VodViewHolder holder;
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
		
		if(null != imageLoader && imageLoader.b()){
			Log.d("moon", ((CatalogNode)this.items.get(position)).getDisplayName());
			imageLoader.a(((CatalogNode)this.items.get(position)).getDisplayName(),holder.image,displayOptions);
		}
		
		holder.nameView.setText(((CatalogNode)items.get(position)).getName());
		
		return converView ;
	}

}
