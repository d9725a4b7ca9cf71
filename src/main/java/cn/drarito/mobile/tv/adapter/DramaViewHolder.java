/*
 * Caches the episode number view of one DramaAdapter row.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.TextView;

class DramaViewHolder{
	
	final DramaAdapter adapter ;
	
	DramaViewHolder(DramaAdapter adapter){
		this.adapter = adapter ;
	}
	
	TextView numberView ;
	
}
