/*
 * Handles taps on items in VodFragment's list or grid and moves the fragment one level deeper. At
 * the top of a three-level catalog, the tapped node's children fill the grid and the fragment goes
 * to level 2. Otherwise the node's children become the radio tabs and pages of the pager, and the
 * fragment goes to level 1. Both branches write the shared static VodFragment.currentLevel, and
 * the second also writes AppConfig.currentVodId; updateTitle, goBack and loadRootData read these
 * afterwards.
 */
package cn.drarito.mobile.tv.fragment;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.adapter.BaseListAdapter;
import cn.drarito.mobile.tv.adapter.ChannelPagerAdapter2;
import cn.drarito.mobile.tv.adapter.VodGridAdapter;

import java.util.ArrayList;
import java.util.List;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final VodFragment fragment;

    ItemClickListener(VodFragment cf) {
      fragment = cf;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
        long id) {
      // The cast requires both the list and grid adapters to be BaseListAdapter subclasses holding
      // CatalogNode items.
      CatalogNode node = (CatalogNode) ((BaseListAdapter) adapterView.getAdapter()).getItem(position);
      if (VodFragment.vodLevel == 3 && VodFragment.currentLevel == 3) {
        List channels = node.getChildren();
                if (channels != null && channels.size() > 0) {
                        fragment.scrollView.setVisibility(View.VISIBLE);
          if (channels != null && channels.size() > 0) {
            VodGridAdapter adapter2 = new VodGridAdapter(fragment.context, channels);
            fragment.gridView.setAdapter(adapter2);
            fragment.gridView.setOnItemClickListener(new ItemClickListener(fragment));
            for (int i = 0; i < channels.size(); i ++) {
            CatalogNode node2 = (CatalogNode) channels.get(i);
            if (AppConfig.currentVodId.equals(node2.getNodeId())) {
            break;
            }
            if (i + 1 == channels.size()) {
            }
            }
          }
          fragment.categoryName = node.getName();
          VodFragment.currentLevel = 2;
          fragment.updateTitle();
          fragment.rootButton.setVisibility(View.VISIBLE);
          fragment.listView.setVisibility(View.GONE);
          fragment.gridView.setVisibility(View.VISIBLE);
        } else {
            // A category with no children shows the retry view and stays at level 3.
            fragment.retryView.setVisibility(View.VISIBLE);
        }
      } else {
        if (VodFragment.currentLevel == 2) {
          fragment.listView.setVisibility(View.GONE);
          fragment.gridView.setVisibility(View.GONE);
        }
        // Stored so that a later loadRootData at level 1 of a three-level catalog reloads this
        // node.
        AppConfig.currentVodId = node.getNodeId();
        fragment.itemName = node.getName();
        int tabIndex = 0;
        // The checked listener is detached while buttons are rebuilt. This keeps setChecked and
        // addView from moving the pager or indexing channelList before the new adapter is set. It
        // is reattached once the adapter is in place.
        fragment.tabGroup.removeAllViews();
        fragment.tabGroup.setOnCheckedChangeListener(null);
        // A node that is not expanded gets one tab per child. An expanded node becomes a single
        // page holding itself, with the tab bar hidden.
        if (!node.isExpanded()) {
          fragment.scrollView.setVisibility(View.VISIBLE);
          fragment.channelList = node.getChildren();
          LayoutInflater inflater = LayoutInflater.from(
              fragment.context);
          int i = 0;
          for (CatalogNode channel : (List<CatalogNode>) fragment.channelList) {
            RadioButton button = (RadioButton) inflater.inflate(
                LayoutRes.radio_button, null);
            // The first button and the one for the last chosen category are both checked, and
            // tabIndex ends on the last match. With children A, B, C and B current, tabIndex is 1.
            if (AppConfig.currentCategoryId.equals(channel.getNodeId())
                || i == 0) {
              button.setChecked(true);
              tabIndex = i;
            }
            button.setId(i);
            button.setText("    " + channel.getName() + "    ");
            fragment.tabGroup.addView(button, i);
            i ++;
          }
          // Brings a 1 by 90 pixel rectangle at the tab group's origin into view, so the bar shows
          // its first tabs.
          Rect rect = new Rect(0, 0, 1, 90);
          fragment.scrollView.requestChildRectangleOnScreen(fragment.tabGroup, rect, false);
        } else {
          fragment.scrollView.setVisibility(View.GONE);
          fragment.channelList = new ArrayList<>();
          fragment.channelList.add(node);
        }
        fragment.pager.setAdapter(new ChannelPagerAdapter2(
            fragment.context, fragment.channelList));
        fragment.tabGroup.setOnCheckedChangeListener(fragment);
        fragment.pager.setCurrentItem(tabIndex);
        
        VodFragment.currentLevel = 1;
        fragment.updateTitle();
        fragment.rootButton.setVisibility(View.VISIBLE);
      }
    }
  }
