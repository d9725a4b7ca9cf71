/*
 * Retries the last load. With no stored keyword it reloads the hot catalog; otherwise it repeats
 * the search for lastKeyword on the current page.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

import cn.drarito.util.StringUtils;

class SearchRetryClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchRetryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(activity.lastKeyword)) {
            //刷新热搜视频
            activity.loadHotCatalog();
        } else {
            //刷新搜索结果
            activity.search(activity.lastKeyword, activity.currentPage);
        }
    }
}
