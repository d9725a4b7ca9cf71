/*
 * Routes taps on the fragment's config list by the ConfigItem stored in each row view's tag. Type
 * 1 items open their intent with a slide-left transition, and type 2 items open settings or a
 * password, parental, language or server dialog, chosen by title resource. When no user id is
 * cached, a login dialog is shown instead, with an ItemActionCallback so the same item's action
 * resumes after login. The owner's clickCount switches two items to alternative actions.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.drarito.mobile.tv.AnimRes;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.DialogFactory;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.sdk.cache.ConfigCache;

class ConfigItemClickListener implements AdapterView.OnItemClickListener {
    final MyTvFragment owner;

    ConfigItemClickListener(MyTvFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the clicked view's tag, not from the adapter position, so each row
        // must carry its ConfigItem as the tag.
        ConfigItem item = (ConfigItem) view.getTag();
        assert (item != null);

        if (item.type == 1) {
            // The about item opens without a user id; any other type 1 item, or one with a null
            // intent, gets the login dialog instead.
            if (item.intent != null && (ConfigCache.hasUserId() || item.titleRes == StringResources.title_about)) {
                owner.startActivity(item.intent);
                owner.getActivity().overridePendingTransition(AnimRes.sliding_left_in, AnimRes.sliding_left_out);
            } else {
                DialogFactory.createLoginDialog(owner.getActivity(), new ItemActionCallback(owner, item), false).show();
            }
        } else if (item.type == 2) {
            if (item.titleRes == StringResources.updade) {
                owner.openSettings();
            } else if (item.titleRes == StringResources.mytv_parental_txt) {
                // at a counter of 5 this item toggles the test display flag instead
                if (owner.clickCount == 5) {
                    AppConfig.testDisplay = AppConfig.testDisplay ? false : true;
                    // The toggled value is also written to ParentalStore under TEST_DISPLAY.
                    ParentalStore.getInstance(owner.context).setBoolean(
                            "TEST_DISPLAY", AppConfig.testDisplay);
                } else {
                    if (!ConfigCache.hasUserId()) {
                        DialogFactory.createLoginDialog(owner.getActivity(), new ItemActionCallback(owner, item), false).show();
                    } else {
                        // Mode 3 is requested when public parental control is enabled and mode 2
                        // otherwise; ItemActionCallback makes the same choice after login.
                        if (ParentalStore.getInstance(owner.context).isPublicParentalEnabled())
                            owner.showVerifyPasswordDialog(3);
                        else
                            owner.showVerifyPasswordDialog(2);
                    }
                }
            } else if (item.titleRes == StringResources.mytv_change_password) {
                if (!ConfigCache.hasUserId()) {
                    DialogFactory.createLoginDialog(owner.getActivity(), new ItemActionCallback(owner, item), false).show();
                } else {
                    owner.showVerifyPasswordDialog(1);
                }
            } else if (item.titleRes == StringResources.language) {
                // At a counter of 5 the language item opens the server dialog rather than the
                // language dialog.
                if (owner.clickCount == 5) {
                    DialogFactory.createServerDialog(owner.getActivity()).show();
                } else {
                    DialogFactory.createLanguageDialog(owner.getActivity()).show();
                }
            }
        }
    }
}
