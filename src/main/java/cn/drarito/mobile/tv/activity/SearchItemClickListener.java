/*
 * Opens the detail screen for a tapped search result. Live, virtual live and COD folders go to the
 * channel detail screen under the extra "channelInfo". Every other type, including unlisted ones
 * through default, goes to the VOD detail screen under "vodInfo". A null item starts nothing.
 */
package cn.drarito.mobile.tv.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.drarito.c.c.a.a.model.Folder;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from the list's adapter, so they must be Folder objects.
        Folder item = (Folder) parent.getItemAtPosition(position);
        if (item != null) {
            Intent intent = new Intent();
            switch (item.getType()) {
                case VOD:
                case LINK_VOD:
                case SCHEDULE:
                case LINK_VOD_CHILD:
                    intent.setClass(activity.context, VODDetailActivity.class);
                    intent.putExtra("vodInfo", item);
                    break;
                case VIRTUAL_LIVE:
                case LIVE:
                case COD:
                    intent.setClass(activity.context, ChannelDetailActivity.class);
                    intent.putExtra("channelInfo", item);
                    break;
                default:
                    intent.setClass(activity.context, VODDetailActivity.class);
                    intent.putExtra("vodInfo", item);
                    break;
            }
            activity.context.startActivity(intent);
        }
    }
}
