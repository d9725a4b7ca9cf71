/*
 * Applies search results to the search screen. A non-empty list is shown with its item click
 * listener. An empty or null list clears the list and shows the no-data view with a toast. An
 * error clears the list and shows the retry view. The loading view is hidden in every case.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.adapter.ProgramListAdapter;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.api.request3.SearchRequest;

/**
 * 搜索结果回调
 */
class SearchResultCallback implements RequestListener {
    final SearchActivity activity;

    SearchResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(RequestTag requestTag) {
        // The tag must be a SearchRequest; any other tag type throws ClassCastException here.
        List<Folder> list = ((SearchRequest) requestTag).getResults();
        if (list != null && list.size() > 0) {
            activity.loadingView.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.VISIBLE);
            ProgramListAdapter adapter = new ProgramListAdapter(activity.context, list);
            activity.resultList.setAdapter(adapter);
            activity.resultList.setOnItemClickListener(activity.itemClickListener);
            activity.noDataView.setVisibility(View.GONE);
        } else {
            //无搜索结果
            activity.resultList.setAdapter(null);
            activity.loadingView.setVisibility(View.GONE);
            activity.noDataView.setVisibility(View.VISIBLE);
            Toast.makeText(activity.context, activity.getString(StringResources.search_no_result), Toast.LENGTH_SHORT).show();
        }
        // Both success branches hide the retry view, so a retry view left visible by an earlier
        // onError2 disappears once results arrive.
        activity.retryView.setVisibility(View.GONE);
    }

    @Override
    public void onError2(RequestTag requestTag, Throwable t) {
        activity.loadingView.setVisibility(View.GONE);
        activity.retryView.setVisibility(View.VISIBLE);
        activity.resultList.setAdapter(null);
    }
}
