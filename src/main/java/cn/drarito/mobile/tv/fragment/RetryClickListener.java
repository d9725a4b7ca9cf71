/*
 * Reloads the catalog through VodFragment.loadRootData when the retry view is clicked.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final VodFragment fragment;

    RetryClickListener(VodFragment f) {
      fragment = f;
    }

    @Override
    public void onClick(View v) {
      fragment.loadRootData();
    }
  };
