/*
 * Starts a search for the typed keyword on the current page, or shows a toast when the box is
 * empty.
 */
package cn.drarito.mobile.tv.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchButtonClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // lastKeyword is stored even when it is empty, so a later retry loads the hot list instead
        // of repeating an old search.
        activity.lastKeyword = activity.keywordInput.getText().toString();
        if (TextUtils.isEmpty(activity.lastKeyword)) {
            Toast.makeText(activity.context, activity.getString(StringResources.search_keyword_null), Toast.LENGTH_SHORT).show();
        } else {
            activity.search(activity.lastKeyword, activity.currentPage);
        }
    }
}
