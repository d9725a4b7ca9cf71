/*
 * Animation listener tied to a VodFragment; its start, end and repeat callbacks are empty, and it
 * only stores the given fragment.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final VodFragment fragment;

    FadeOutListener(VodFragment f) {
        fragment = f;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
