/*
 * Keeps every link inside this WebView by loading it itself and returning true. It hides the
 * loading view when a page finishes, and on a load error it shows the retry view and hides the
 * loading view.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LandWebViewClient extends WebViewClient {
    final LandWebFrameActivity activity;

    LandWebViewClient(LandWebFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.retryView.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the URL was handled, so no other app is asked to open
        // it.
        view.loadUrl(url);
        return true;
    }
}
