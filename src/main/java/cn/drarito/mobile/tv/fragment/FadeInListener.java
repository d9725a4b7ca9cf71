/*
 * Animation listener for a VodFragment whose start, end and repeat callbacks all do nothing; it
 * only keeps the fragment passed in.
 */
package cn.drarito.mobile.tv.fragment;

import android.view.animation.Animation;

class FadeInListener implements Animation.AnimationListener {
    final VodFragment fragment;

    FadeInListener(VodFragment f) {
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
