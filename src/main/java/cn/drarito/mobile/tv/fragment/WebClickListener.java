/*
 * Handles WebFragment's buttons: retry clears loadFailed, swaps the retry view for the loading
 * view and reloads the page, and back_img calls goBack. Other ids are ignored.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

import cn.drarito.mobile.tv.ViewIds;

class WebClickListener implements View.OnClickListener {
    final WebFragment fragment;

    WebClickListener(WebFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.retry) {
            // This must be cleared before the reload, because WebPageClient shows the web view on
            // page finish only while loadFailed is false.
            fragment.loadFailed = false;
            fragment.retryView.setVisibility(View.GONE);
            fragment.loadingView.setVisibility(View.VISIBLE);
            fragment.webView.reload();
        } else if (id == ViewIds.back_img) {
            fragment.goBack();
        }
    }
}
