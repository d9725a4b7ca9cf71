/*
 * Handles the Enter key on the search screen. On key-down it copies the keyword field into the
 * activity's lastKeyword. It then shows a toast if the keyword is empty, or searches with the
 * activity's current page.
 */
package cn.drarito.mobile.tv.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.drarito.mobile.tv.StringResources;

class SearchKeyListener implements View.OnKeyListener {
    final SearchActivity activity;

    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter key-up events are consumed without searching, so one press starts only one
            // search.
            if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
            activity.lastKeyword = activity.keywordInput.getText().toString();
            if (TextUtils.isEmpty(activity.lastKeyword)) {
                Toast.makeText(activity.context, activity.getString(StringResources.search_keyword_null), Toast.LENGTH_SHORT).show();
            } else {
                activity.search(activity.lastKeyword, activity.currentPage);
            }
            flag = true;
        }
        return flag;
    }
}
