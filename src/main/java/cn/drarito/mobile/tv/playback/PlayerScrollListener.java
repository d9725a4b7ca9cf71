/*
 * Keeps the player controls on screen while a list scrolls. Each onScroll call restarts the
 * player's hide timer; scroll-state changes are ignored.
 */
package cn.drarito.mobile.tv.playback;

import android.widget.AbsListView;

@SuppressWarnings("ucd")
class PlayerScrollListener implements AbsListView.OnScrollListener {
    final PlayerControllerFragment player;

    PlayerScrollListener(PlayerControllerFragment fragment) {
        player = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        player.resetHideTimer();
    }
}
