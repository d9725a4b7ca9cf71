/*
 * Handles the login that comes before adding a channel to favourites: success toggles the
 * favourite, failure shows the error with this object as the dialog's callback, and its
 * onDownloadStart reopens the login dialog.
 */
package cn.drarito.mobile.tv.activity;

import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.DownloadCallback2;
import cn.drarito.mobile.tv.widget.LoginResultCallback;
import cn.drarito.mobile.tv.widget.MessageDialog;

/** 收藏前登录的回调: 登录成功后收藏, 失败时可重新登录 */
class ChannelDetailCallback implements LoginResultCallback, DownloadCallback2 {
    final ChannelDetailActivity activity;

    ChannelDetailCallback(ChannelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.toggleFavorite();
    }

    @Override
    public void onError(Throwable t) {
        // Passing this lets the error dialog lead back to login.
        DialogFactory.showErrorDialog(activity, t.getMessage(), this);
    }

    @Override
    public void onDownloadStart(MessageDialog dialog) {
        activity.showLoginDialog();
    }

    @Override
    public void onDownloadEnd(MessageDialog dialog) {
    }
}
