/*
 * Handles clicks on a history row and on its two play buttons, all sharing this one listener and
 * told apart by view id. The row itself opens a detail page chosen by the video's category, the
 * continue button starts the player with ContinueMode.CONTINUE, and the other play button starts
 * it with no continue tag. A null entry at the held position shows a not-exist toast instead.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.player.types.VideoCategory;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.ChannelDetailActivity;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.activity.VODDetailActivity;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;

class HistoryItemClickListener implements View.OnClickListener{
	final HistoryAdapter adapter;
	private int position;
	
	public HistoryItemClickListener(HistoryAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	// The position is fixed when the listener is made, so it must still match the list when
    	// the click arrives.
    	Playback p = (Playback) adapter.items.get(position);
    	if(p != null){
    		if(id == ViewIds.history_list_item){
	        	Folder f = p.getFolder();
	        	VideoCategory type = f.getType();

	    		Intent i = null;
	    		// Live-type categories go to ChannelDetailActivity under channelInfo and the VOD
	    		// types to VODDetailActivity under vodInfo; for example a LINK_VOD_CHILD entry
	    		// opens VODDetailActivity.
	    		switch(type){
	    		case VIRTUAL_LIVE:
	    		case LIVE: 
	    		case COD:
	    			i = new Intent(adapter.context, ChannelDetailActivity.class);
	        		i.putExtra("channelInfo", f);
	    			break;
	    		case VOD:
	    		case LINK_VOD:
	    		case LINK_VOD_CHILD:
	    			i = new Intent(adapter.context, VODDetailActivity.class);
	        		i.putExtra("vodInfo", f);
	    			break;
	    		default:
	        		break;
	    		}
	    		
	    		// types without a detail page have no intent to start
	    		if(i != null){
	    			adapter.context.startActivity(i);
	    		}
	        } else if(id == ViewIds.history_list_item_new_play_continue){
	        	Intent i = new Intent(adapter.context, PlayerActivity.class);
	    		i.putExtra("PARM_VEDIO", p.getFolder());
	    		i.putExtra("continueTag", ContinueMode.CONTINUE);
	    		adapter.context.startActivity(i);         	
	        } else if(id == ViewIds.history_list_item_new_play){
	        	Intent i = new Intent(adapter.context, PlayerActivity.class);
	    		i.putExtra("PARM_VEDIO", p.getFolder());
	    		adapter.context.startActivity(i);         	
	        }
    	} else {
        	Toast.makeText(adapter.context, StringResources.not_exist, Toast.LENGTH_SHORT).show();
        }
    }
    
}
