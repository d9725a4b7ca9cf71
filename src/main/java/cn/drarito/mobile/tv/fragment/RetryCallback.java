/*
 * Bridges a login result back to the channel fragment: success replays a click on its retry view,
 * and failure shows an error dialog wired to this callback.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.widget.LoginResultCallback;

class RetryCallback implements LoginResultCallback {
    final ChannelFragment fragment;

    RetryCallback(ChannelFragment f) {
        fragment = f;
    }

    @Override
    public void onSuccess() {
        fragment.retryView.performClick();
    }

    @Override
    public void onError(Throwable throwable) {
        DialogFactory.showErrorDialog(fragment.getActivity(), throwable.getMessage(), new DialogCallback(this));
    }
}
