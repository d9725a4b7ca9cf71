/*
 * Opens SearchActivity when VodFragment's search icon is clicked, building the intent from the
 * fragment's context and starting it through the fragment.
 */
package cn.drarito.mobile.tv.fragment;

import android.content.Intent;
import android.view.View;

import cn.drarito.mobile.tv.activity.SearchActivity;

class SearchClickListener implements View.OnClickListener {
    final VodFragment fragment;

    SearchClickListener(VodFragment vodFragment) {
      fragment = vodFragment;
    }

    @Override
    public void onClick(View v) {
      Intent intent = new Intent(fragment.context, SearchActivity.class);
      fragment.startActivity(intent);

    }
  }
