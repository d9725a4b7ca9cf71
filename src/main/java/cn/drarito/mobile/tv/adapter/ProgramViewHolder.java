/*
 * Holds the thumbnail, name, parental-control icon, and play and detail buttons of one
 * ProgramListAdapter row.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProgramViewHolder{
	
	final ProgramListAdapter adapter ;
	public ImageView thumbnail ;
	public ImageView playButton ;
	public ImageView detailButton ;
	public ImageView controlIcon ;
	public TextView nameView ;
	
	ProgramViewHolder(ProgramListAdapter adapter){
		this.adapter = adapter ;
	}
}
