/*
 * Login callback with no item to resume: success only refreshes the owner's login state, and
 * failure shows an error dialog with a RetryDialogListener wrapping this callback.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.widget.LoginResultCallback;

class OperationCallback implements LoginResultCallback {
    final MyTvFragment owner;

    OperationCallback(MyTvFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.refreshLoginState();
    }

    @Override
    public void onError(Throwable e) {
        DialogFactory.showErrorDialog(owner.getActivity(), e.getMessage(), new RetryDialogListener(this));
    }
}
