/*
 * Sends each click on the root button to VodFragment.goBack, which steps the catalog up one level.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final VodFragment fragment;

    BackClickListener(VodFragment cf) {
      fragment = cf;
    }

    @Override
    public void onClick(View v) {
      fragment.goBack();
    }
  };
