/*
 * Retries a failed login from the error dialog. onDownloadStart opens a fresh login dialog with a
 * new ItemActionCallback for the same owner and item, and onDownloadEnd does nothing.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.MessageDialog;

class ItemRetryListener implements DownloadCallback2 {
    final ItemActionCallback holder;

    ItemRetryListener(ItemActionCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onDownloadStart(MessageDialog dialog) {
        DialogFactory.createLoginDialog(holder.owner.getActivity(),
                new ItemActionCallback(holder.owner, holder.item), false).show();
    }

    @Override
    public void onDownloadEnd(MessageDialog dialog) {
    }
}
