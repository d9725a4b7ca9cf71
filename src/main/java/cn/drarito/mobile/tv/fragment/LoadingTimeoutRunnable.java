/*
 * Shows WebFragment's loadingView when run. WebProgressClient posts it two seconds after each
 * progress update below 100 and cancels it at 100.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

class LoadingTimeoutRunnable implements Runnable {
    final WebFragment fragment;

    LoadingTimeoutRunnable(WebFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }
}
