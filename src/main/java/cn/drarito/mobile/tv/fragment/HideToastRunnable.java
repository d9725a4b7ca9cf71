/*
 * VoiceFragment.showToast posts this with a delay; when run, it makes the fragment's toastLayout
 * invisible while keeping its layout space.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.View;

class HideToastRunnable implements Runnable {
    final VoiceFragment fragment;

    HideToastRunnable(VoiceFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.toastLayout.setVisibility(View.INVISIBLE);
    }
}
