/*
 * Login result handler for FavoriteFragment. Success reloads favorites. Failure shows an error
 * dialog whose callback wraps this object for a retry.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.widget.LoginResultCallback;

class ChannelRetryCallback implements LoginResultCallback {
  final FavoriteFragment owner;

  ChannelRetryCallback(FavoriteFragment paramFavoriteFragment) {
    this.owner = paramFavoriteFragment;
  }

  public void onError(Throwable paramThrowable) {
    DialogFactory.showErrorDialog(this.owner.getActivity(), paramThrowable.getMessage(), new ChannelRetryDialogCallback(this));
  }

  public void onSuccess() {
    this.owner.loadFavorites();
  }
}
