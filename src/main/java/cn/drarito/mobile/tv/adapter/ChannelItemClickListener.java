/*
 * Opens the player for a channel tapped in a list: the clicked row's item becomes the extra of an
 * intent to PlayerActivity, started from the context held by the owning ChannelPagerAdapter.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;

class ChannelItemClickListener implements AdapterView.OnItemClickListener{
	final ChannelPagerAdapter channelPagerAdapter;
	
	ChannelItemClickListener(ChannelPagerAdapter ad){
		channelPagerAdapter = ad;
	}
	@Override
	public void onItemClick(AdapterView<?> listAdapter, View view, int position, long id) {
		Log.d("itvapp", "ChannelPagerAdapter OnItemClickListener");
		// The list's items must be Folder instances, or this cast throws ClassCastException.
		Folder channel = (Folder) listAdapter.getItemAtPosition(position);
		Intent i = new Intent(channelPagerAdapter.context, PlayerActivity.class);
		i.putExtra("PARM_VEDIO", channel);
		i.putExtra("continueTag", ContinueMode.SHOWCONFIMCONTINUE);
		channelPagerAdapter.context.startActivity(i);
		Log.d("itvapp", "ChannelPagerAdapter OnItemClickListener");
	}

}
