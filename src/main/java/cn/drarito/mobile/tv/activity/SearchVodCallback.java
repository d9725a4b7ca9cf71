/*
 * Shows the hot programme list on the search screen and drives its loading and retry views through
 * the load lifecycle. onStart shows loading, onError shows retry, and onFinish hides both.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;

import java.util.List;

import cn.drarito.mobile.tv.adapter.ProgramListAdapter;
import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Folder;

//搜索热点节目
class SearchVodCallback extends LoadCallbackBase {
    final SearchActivity activity;

    SearchVodCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object t) {
        // Unchecked cast: the loaded object must be a List of Folder.
        List<Folder> list = (List<Folder>) t;
        if (list != null && list.size() > 0) {
            ProgramListAdapter adapter = new ProgramListAdapter(activity.context, list);
            activity.resultList.setAdapter(adapter);
            activity.resultList.setOnItemClickListener(activity.itemClickListener);
        } else {
            // An empty or null result only clears the list; the no-data view is left untouched.
            activity.resultList.setAdapter(null);
        }
    }

    @Override
    public void onError(Throwable t) {
        activity.loadingView.setVisibility(View.GONE);
        activity.retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.retryView.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        activity.loadingView.setVisibility(View.GONE);
        activity.retryView.setVisibility(View.GONE);
    }
}
