/*
 * Reloads a program guide when a view is clicked. The query uses the player's current program and
 * server date, and fills the adapter carried in the view's tag.
 */
package cn.drarito.mobile.tv.playback;

import android.view.View;

import cn.drarito.mobile.tv.adapter.ScheduleListAdapter;
import cn.drarito.c.c.a.a.cache.PlayUrlCache;

@SuppressWarnings("ucd")
class ItemClickListener implements View.OnClickListener {
 final PlayerControllerFragment player;
    ItemClickListener(PlayerControllerFragment fragment){
player = fragment;
    }

    @Override
    public void onClick(View v) {
        // A tag of another type throws ClassCastException here; a missing tag passes null on to
        // the query.
        ScheduleListAdapter adapter = (ScheduleListAdapter) v.getTag();
        PlayUrlCache.queryEpg(player.currentProgram, player.serverDate, adapter);
    }
}
