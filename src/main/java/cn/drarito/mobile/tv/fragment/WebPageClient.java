/*
 * Drives WebFragment's views from page-load events, sharing loadFailed, handler and
 * timeoutRunnable with WebProgressClient and WebClickListener. An error sets loadFailed, shows the
 * retry view and hides the web view. Page finish shows the web view only if no error was flagged.
 * Both events cancel the pending loading timeout and hide the loading view.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
    final WebFragment fragment;

    WebPageClient(WebFragment f) {
        fragment = f;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Keeps the web view hidden when an error was flagged and not yet cleared by retry.
        if (!fragment.loadFailed) {
            fragment.webView.setVisibility(View.VISIBLE);
        }
        fragment.handler.removeCallbacks(fragment.timeoutRunnable);
        fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        fragment.loadFailed = true;
        fragment.retryView.setVisibility(View.VISIBLE);
        fragment.webView.setVisibility(View.GONE);
        fragment.handler.removeCallbacks(fragment.timeoutRunnable);
        fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every link in this same WebView and returns true, so the system does not hand the
        // URL to another app.
        view.loadUrl(url);
        return true;
    }
}
