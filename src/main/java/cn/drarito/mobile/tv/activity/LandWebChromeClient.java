/*
 * Hides the activity's loading view once progress reaches 100. Lower values leave it shown, and
 * nothing here shows it again.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LandWebChromeClient extends WebChromeClient {
    final LandWebFrameActivity activity;

    LandWebChromeClient(LandWebFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
