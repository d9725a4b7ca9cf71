/*
 * Handles taps on a ListItemAdapter row and its buttons for one captured position. The play button
 * id opens the player with a continue prompt. Any other view id, the detail button or the row
 * itself, opens a detail screen chosen by folder type.
 */
package cn.drarito.mobile.tv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.ChannelDetailActivity;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.activity.VODDetailActivity;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;
import cn.drarito.player.types.VideoCategory;

class ListItemClickListener implements View.OnClickListener {

    final ListItemAdapter adapter;
    private int position;
    Activity activity;

    public ListItemClickListener(ListItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        // The adapter must be built with an Activity context, or this cast fails when the listener
        // is created.
        this.activity = (Activity) adapter.context;
    }

    @Override
    public void onClick(View v) {
        // Reads the list when tapped, using the position captured at bind time.
        Folder folder = (Folder) adapter.items.get(position);
        VideoCategory category = folder.getType();

        if (v.getId() == ViewIds.list_item_btn_play) {
            Intent i = new Intent(adapter.context, PlayerActivity.class);
            i.putExtra("PARM_VEDIO", folder);
            i.putExtra("continueTag", ContinueMode.SHOWCONFIMCONTINUE);
            activity.startActivity(i);
        } else {
            Intent i = null;
            // Only VOD and LINK_VOD reach the VOD screen here; LINK_VOD_CHILD and SCHEDULE fall to
            // default, unlike ContentClickListener.
            switch (category) {
                case VOD:
                case LINK_VOD:
                    i = new Intent(adapter.context, VODDetailActivity.class);
                    i.putExtra("vodInfo", folder);
                    break;
                case VIRTUAL_LIVE:
                case LIVE:
                case COD:
                    i = new Intent(adapter.context, ChannelDetailActivity.class);
                    i.putExtra("channelInfo", folder);
                    break;
                default:
                    break;
            }
            // other types have no detail screen
            if (i != null)
                activity.startActivity(i);
        }
    }
}
