/*
 * Receives the node loaded by VodFragment.loadRootData and shows its children. They go in the
 * ListView for a three-level catalog or the GridView otherwise, each wired to a new
 * ItemClickListener. onStart shows the loading view and hides the retry view, and onFinish and
 * onError hide the loading view. A missing or empty child list, or a load error, shows the retry
 * view.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.CatalogNode;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.adapter.VodGridAdapter;
import cn.drarito.mobile.tv.adapter.VodListAdapter;

import java.util.List;

class VodListCallback extends LoadCallbackBase {
    final VodFragment fragment;

    VodListCallback(VodFragment f) {
      super();
      fragment = f;
    }

    @Override
    public void onSuccess(Object db) {
      List channels = ((CatalogNode) db).getChildren();
              if (channels != null && channels.size() > 0) {
                      // The tab scroll view is made visible for any non-empty result.
                      fragment.scrollView.setVisibility(View.VISIBLE);
      if (channels != null && channels.size() > 0) {
        // Any depth other than 3, including the default of 2, uses the grid.
        if (VodFragment.vodLevel == 3) {
            VodListAdapter adapter = new VodListAdapter(fragment.context, channels);
            fragment.listView.setAdapter(adapter);
            fragment.listView.setOnItemClickListener(new ItemClickListener(fragment));
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.gridView.setVisibility(View.GONE);
        } else {
            VodGridAdapter adapter = new VodGridAdapter(fragment.context, channels);
            fragment.gridView.setAdapter(adapter);
            fragment.gridView.setOnItemClickListener(new ItemClickListener(fragment));
            fragment.listView.setVisibility(View.GONE);
            fragment.gridView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < channels.size(); i ++) {
          CatalogNode node = (CatalogNode) channels.get(i);
          if (AppConfig.currentVodId.equals(node.getNodeId())) {
            break;
          }
          if (i + 1 == channels.size()) {
          }
        }
      }
    } else {
        fragment.retryView.setVisibility(View.VISIBLE);
    }
    }

    @Override
    public void onError(Throwable e) {
        fragment.retryView.setVisibility(View.VISIBLE);
        fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.retryView.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        fragment.loadingView.setVisibility(View.GONE);
    }
};
