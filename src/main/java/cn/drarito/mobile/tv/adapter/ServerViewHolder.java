/*
 * Caches the name and host text views of one ServerListAdapter row.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.TextView;

class ServerViewHolder{
	
	final ServerListAdapter adapter ;
	
	ServerViewHolder(ServerListAdapter adapter){
		this.adapter = adapter ;
	}
	
	TextView nameView ;
	TextView ipView ;
}
