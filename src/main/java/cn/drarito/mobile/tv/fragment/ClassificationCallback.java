/*
 * Fills a ChannelFragment's channel tabs and pager from a loaded catalog root node. onStart shows
 * the loading view, hides the retry view and tab bar, and clears the pager. onSuccess builds one
 * radio button per child node and a pager adapter over the same list. onError shows the retry view
 * and onFinish hides the loading view. Tab ids equal list positions, so tab ids and pager pages
 * line up.
 */
package cn.drarito.mobile.tv.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.adapter.ChannelPagerAdapter;

import java.util.List;

class ClassificationCallback extends LoadCallbackBase {
    final ChannelFragment fragment;

    ClassificationCallback(ChannelFragment f) {
      super();
      fragment = f;
    }

    @Override
    public void onSuccess(Object db) {
      Activity activity = fragment.getActivity();
      // Nothing is built when the fragment has no activity, since inflation and the adapter need
      // one, or when the load returned no data.
      if (activity == null || db == null) return;
      CatalogNode channelClassificationRootNode = (CatalogNode) db;
      fragment.channels = channelClassificationRootNode.getChildren();
      // A missing or empty child list shows the retry view instead of tabs.
      if (fragment.channels == null || fragment.channels.size() <= 0) {
        fragment.retryView.setVisibility(View.VISIBLE);
        return;
      }
      fragment.scrollView.setVisibility(View.VISIBLE);
      // defaultTabIndex stays 0 unless a child matches AppConfig.currentNodeId: with three
      // children where the second matches, the pager opens on page 1 and tab 1 is checked.
      int i = 0, defaultTabIndex = 0;
      LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
      fragment.tabGroup.removeAllViews();
      for (CatalogNode channel : (List<CatalogNode>) fragment.channels) {
        RadioButton button = (RadioButton) inflater.inflate(
          LayoutRes.radio_button, null);
        button.setId(i);
        if (AppConfig.currentNodeId.equals(channel.getNodeId())) {
          button.setChecked(true);
          defaultTabIndex = i;
        }
        button.setText("    " + channel.getName() + "    ");
        // The child whose id equals the configured LOVE_CHANNEL_ID has its index stored in
        // pendingIndex and gets its own checked-change listener.
        if (channel.getNodeId().equals(ConfigCache.getValue("cn.drarito.api.config.parm.LOVE_CHANNEL_ID"))) {
            fragment.pendingIndex = i;
            button.setOnCheckedChangeListener(new CheckedChangeListener(this));
        }
        fragment.tabGroup.addView(button, i);
        i ++;
      }
      fragment.pager.setAdapter(new ChannelPagerAdapter(
          activity, fragment.channels));
      fragment.pager.setCurrentItem(defaultTabIndex);
      fragment.tabGroup.check(defaultTabIndex);
    }

    @Override
    public void onError(Throwable e) {
        fragment.retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.retryView.setVisibility(View.GONE);
        fragment.scrollView.setVisibility(View.GONE);
        fragment.pager.setAdapter(null);
    }

    @Override
    public void onFinish() {
        fragment.loadingView.setVisibility(View.GONE);
    }
  };
