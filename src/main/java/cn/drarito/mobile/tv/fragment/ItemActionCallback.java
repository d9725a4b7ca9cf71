/*
 * Resumes a ConfigItem's action after a successful login. It first refreshes the owner's login
 * state, then opens a type 1 item's intent or the matching verify-password dialog for the password
 * and parental items. Other type 2 items do nothing here. A failed login shows an error dialog
 * whose listener can reopen login for the same item.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.mobile.tv.AnimRes;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.mobile.tv.widget.LoginResultCallback;

class ItemActionCallback implements LoginResultCallback {
    final MyTvFragment owner;
    ConfigItem item = null;

    public ItemActionCallback(MyTvFragment owner, ConfigItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onSuccess() {
        owner.refreshLoginState();
        if (item.type == 1) {
            owner.startActivity(item.intent);
            owner.getActivity().overridePendingTransition(AnimRes.sliding_left_in, AnimRes.sliding_left_out);
        } else if (item.type == 2) {
            if (item.titleRes == StringResources.mytv_change_password) {
                owner.showVerifyPasswordDialog(1);
            } else if (item.titleRes == StringResources.mytv_parental_txt) {
                // Here the ParentalStore is fetched with getActivity(), whereas the click listener
                // passes owner.context.
                if (ParentalStore.getInstance(owner.getActivity()).isPublicParentalEnabled())
                    owner.showVerifyPasswordDialog(3);
                else
                    owner.showVerifyPasswordDialog(2);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        DialogFactory.showErrorDialog(owner.getActivity(), e.getMessage(),
                new ItemRetryListener(this));

    }

}
