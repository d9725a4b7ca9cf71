/*
 * Confirmation dialog for deleting favorites. OK calls the fragment's clearFavorites and then
 * closes the dialog, while cancel only closes it, so nothing is deleted.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class ChannelDeleteDialogListener implements DialogActionListener {
  final FavoriteFragment owner;

  ChannelDeleteDialogListener(FavoriteFragment paramFavoriteFragment) {
    this.owner = paramFavoriteFragment;
  }

  public void onCancel(MessageDialog paramMessageDialog) {
    paramMessageDialog.cancel();
  }

  public void onOk(MessageDialog paramMessageDialog) {
    this.owner.clearFavorites();
    paramMessageDialog.cancel();
  }
}
