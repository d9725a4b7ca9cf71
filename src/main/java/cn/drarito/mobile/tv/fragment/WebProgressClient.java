/*
 * When progress reaches 100, cancels the loading timeout, hides the loading view and shows the
 * back view only if the fragment can go back.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
    final WebFragment fragment;

    WebProgressClient(WebFragment f) {
        fragment = f;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            fragment.handler.removeCallbacks(fragment.timeoutRunnable);
            fragment.loadingView.setVisibility(View.GONE);
            if (fragment.canGoBack()) {
                fragment.backView.setVisibility(View.VISIBLE);
            } else {
                fragment.backView.setVisibility(View.GONE);
            }
            return;
        }
        // Repeated posts are not removed here, but removeCallbacks clears all of them at once.
        // Unless progress reaches 100 or a page-finish or error event arrives first, the loading
        // view reappears two seconds after an intermediate update.
        fragment.handler.postDelayed(fragment.timeoutRunnable, 2000);
    }
}
