/*
 * Hides the activity's loading view once the page reports full progress; any value below 100
 * leaves it showing.
 */
package cn.drarito.mobile.tv.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebFrameChromeClient extends WebChromeClient {
	final WebFrameActivity activity;

	WebFrameChromeClient(WebFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.loadingView.setVisibility(View.GONE);
		}
	}
}
