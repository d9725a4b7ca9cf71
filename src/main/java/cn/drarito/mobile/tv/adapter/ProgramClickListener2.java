/*
 * Shared click handler for the play and detail buttons of ProgramListAdapter rows. The button's
 * tag gives the row position. The play button opens the player with the item in a confirm-continue
 * mode; any other view opens the channel or VOD detail screen, chosen by the item's type.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Intent;
import android.view.View;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.ChannelDetailActivity;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.activity.VODDetailActivity;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;

class ProgramClickListener2 implements View.OnClickListener{
	
	final ProgramListAdapter adapter ;
	
	ProgramClickListener2(ProgramListAdapter adapter){
		this.adapter = adapter ;
	}
	
	@Override
	public void onClick(View v) {
		// The tag must be the Integer position that getView set, and it indexes the adapter's
		// current list.
		final Folder item = (Folder)this.adapter.items.get((Integer)v.getTag());
		Intent intent = new Intent();
		if(v.getId() == ViewIds.list_item_btn_play){
			intent.setClass(this.adapter.context, PlayerActivity.class);
			intent.putExtra("PARM_VEDIO", item);
			intent.putExtra("continueTag", ContinueMode.SHOWCONFIMCONTINUE);
		}else{
			// LIVE, VIRTUAL_LIVE and COD items go to the channel screen under channelInfo; the
			// VOD-style types go to the VOD screen under vodInfo.
			switch(item.getType()){
			case VIRTUAL_LIVE : 
			case LIVE : 
			case COD : 
				intent.setClass(this.adapter.context, ChannelDetailActivity.class);
				intent.putExtra("channelInfo", item);
				break ;
			case LINK_VOD_CHILD : 
			case LINK_VOD : 
			case SCHEDULE : 
			case VOD : 
				intent.setClass(this.adapter.context, VODDetailActivity.class);
				intent.putExtra("vodInfo", item);
				break ;
			}
		}
		this.adapter.context.startActivity(intent);
	}
	
}
