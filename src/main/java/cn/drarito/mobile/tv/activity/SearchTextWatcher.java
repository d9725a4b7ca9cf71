/*
 * Only afterTextChanged acts. When the text is empty or only whitespace, it clears lastKeyword,
 * hides the no-data view, shows the result list and reloads the hot catalog.
 */
package cn.drarito.mobile.tv.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 搜索词清空后回到热搜节目 */
class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, each edit that leaves only whitespace triggers another reload.
        if (s.toString().trim().length() == 0) {
            activity.lastKeyword = null;
            activity.noDataView.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.VISIBLE);
            activity.loadHotCatalog();
        }
    }
}
