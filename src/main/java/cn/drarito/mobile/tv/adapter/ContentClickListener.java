/*
 * Turns a tap on a content row's play or detail button into an activity launch. The row position
 * comes from the button's tag, which ContentListAdapter.getView sets, and the Folder is looked up
 * in the adapter's items. The play button opens the player with a continue prompt. The detail
 * button opens the VOD or channel detail screen, chosen by the folder type.
 */
package cn.drarito.mobile.tv.adapter;

import android.content.Intent;
import android.view.View;

import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.activity.ChannelDetailActivity;
import cn.drarito.mobile.tv.activity.PlayerActivity;
import cn.drarito.mobile.tv.activity.VODDetailActivity;
import cn.drarito.mobile.tv.activity.playcontinue.ContinueMode;

class ContentClickListener implements View.OnClickListener {

    final ContentListAdapter adapter;

    ContentClickListener(ContentListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The tag must be the Integer position set in getView; any other tag fails the cast. The
        // position is also published to AppConfig before the launch.
        AppConfig.selectedPosition = (Integer) v.getTag();
        Folder folder = (Folder) adapter.items.get((Integer) v.getTag());
        Intent intent = new Intent();

        if (id == ViewIds.list_item_btn_play) {
            intent.setClass(adapter.context, PlayerActivity.class);
            intent.putExtra("PARM_VEDIO", folder);
            intent.putExtra("continueTag", ContinueMode.SHOWCONFIMCONTINUE);
        }
        else if (id == ViewIds.list_item_btn_detail) {
            // Live-style types (VIRTUAL_LIVE, LIVE, COD) go to the channel screen under
            // "channelInfo". Every other type, including ones not listed, goes to the VOD screen
            // under "vodInfo".
            switch (folder.getType()) {
                case VOD:
                case LINK_VOD:
                case LINK_VOD_CHILD:
                case SCHEDULE:
                    intent.setClass(adapter.context, VODDetailActivity.class);
                    intent.putExtra("vodInfo", folder);
                    break;
                case VIRTUAL_LIVE:
                case LIVE:
                case COD:
                    intent.setClass(adapter.context, ChannelDetailActivity.class);
                    intent.putExtra("channelInfo", folder);
                    break;
                default:
                    intent.setClass(adapter.context, VODDetailActivity.class);
                    intent.putExtra("vodInfo", folder);
                    break;
            }
        }
        // The adapter's context starts the activity, so no Activity reference is held here.
        adapter.context.startActivity(intent);
    }
}
