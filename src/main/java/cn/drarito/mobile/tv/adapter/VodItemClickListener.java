/*
 * Item-click handler shared by every ChannelPagerAdapter2 page list. It takes the Folder at the
 * clicked position from the list's own adapter and opens the VOD detail screen with it under
 * vodInfo, using the pager adapter's context.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.activity.VODDetailActivity;

class VodItemClickListener implements AdapterView.OnItemClickListener{
	
	final ChannelPagerAdapter2 pagerAdapter ;
	
	VodItemClickListener(ChannelPagerAdapter2 pagerAdapter){
		this.pagerAdapter = pagerAdapter ;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		final Folder folder = (Folder)parent.getItemAtPosition(position);
		Intent intent = new Intent(pagerAdapter.context,VODDetailActivity.class);
		intent.putExtra("vodInfo", folder);
		pagerAdapter.context.startActivity(intent);
	}
}
