/*
 * Holds a TipsCallback reference for the package tips list. onItemClick has an empty body, so
 * clicking an item has no effect.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;
import android.widget.AdapterView;

class TipsItemClickListener implements AdapterView.OnItemClickListener {
    final TipsCallback tips;

    TipsItemClickListener(TipsCallback callback) {
        tips = callback;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
