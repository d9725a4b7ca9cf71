/*
 * Handles the result of clearing favorites. On success it shows the empty-list text, drops the
 * list adapter and clears the collection cache, then shows a success toast. On failure it only
 * shows a toast.
 */
package cn.drarito.mobile.tv.fragment;

import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.player.manager.CollectionManager;

class ChannelDeleteCallback implements RequestListener {
  final FavoriteFragment owner;

  ChannelDeleteCallback(FavoriteFragment paramFavoriteFragment) {
    this.owner = paramFavoriteFragment;
  }

  public void onError2(RequestTag paramRequestTag, Throwable paramThrowable) {
    Toast.makeText(this.owner.getActivity(), StringResources.delete_fail, 0).show();
  }

  public void onSuccess(RequestTag paramRequestTag) {
    // 0 here is View.VISIBLE, and the toast duration 0 is Toast.LENGTH_SHORT.
    this.owner.noDataText.setVisibility(0);
    this.owner.favoriteList.setAdapter(null);
    CollectionManager.getInstance().clearCache();
    Toast.makeText(this.owner.getActivity(), StringResources.delete_success, 0).show();
  }
}
