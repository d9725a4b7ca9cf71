/*
 * Lists ServerInfo entries with their name and host. It puts a selected marker beside the entry
 * whose host equals the address of the remote controller's first connection, and a normal marker
 * on every other entry. The marker is worked out on each getView call from RemoteController's
 * shared instance, so it reflects connection state as of the last redraw.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drarito.server.Connection;
import cn.drarito.server.ServerInfo;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.download.RemoteController;

import java.util.List;
import java.util.Set;

public class ServerListAdapter extends BaseAdapter{
	
	private Context context = null ;
	private List items = null ;
	
	public ServerListAdapter(Context context ,List items){
		this.context = context ;
		this.items = items ;
	}
	
	public ServerInfo getServer(int position){
		return (ServerInfo)items.get(position);
	}
	
	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getServer(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position , View converView, ViewGroup parent) {
		ServerViewHolder holder ;
		if(converView == null){
			holder = new ServerViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(this.context);
			converView = inflater.inflate(LayoutRes.login_list_item, null);
			holder.nameView = (TextView)converView.findViewById(ViewIds.name);
			holder.ipView = (TextView)converView.findViewById(ViewIds.list_ip);
			converView.setTag(holder);
		}else{
			holder = (ServerViewHolder)converView.getTag();
		}
		
		holder.nameView.setText(((ServerInfo)items.get(position)).getName());
		holder.ipView.setText(((ServerInfo)items.get(position)).getHost());
		
		// Highlight the server the remote controller is currently connected to
		Drawable imgRes = null;
		// Only the first connection the set yields is compared, by exact string equality of its
		// address with this row's host; with no connection, every row gets the normal marker.
		if(RemoteController.getInstance().isConnected() && 
				this.getSelectedServer() != null && 
				this.getSelectedServer().getAddress().equals(((ServerInfo)items.get(position)).getHost())
				){
			imgRes = this.context.getResources().getDrawable(DrawableResources.server_connect_point_seleted);
		}else{
			imgRes = this.context.getResources().getDrawable(DrawableResources.server_connect_point_normal);
		}
		
		// setCompoundDrawables draws nothing without bounds, so the marker's minimum size is set
		// explicitly.
		imgRes.setBounds(0, 0, imgRes.getMinimumWidth(), imgRes.getMinimumHeight()); 
		holder.ipView.setCompoundDrawables(null, null, imgRes, null);
		
		return converView ;
	}
	
	/**
	 * Returns the first connection the set's iterator yields, or null when the set is empty.
	 */
	private Connection getSelectedServer(){
		Set s = RemoteController.getInstance().getConnections();
		if(s.size()>0){
			return (Connection)s.iterator().next();
		}else{
			return null ;
		}
	}
	
}
