package cn.drarito.mobile.tv.playback;

import android.view.View;
import android.view.animation.Animation;

class HideControlsListener implements Animation.AnimationListener {
    final PlayerControlFragment fragment;

    HideControlsListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.titleBar.setVisibility(View.GONE);
        fragment.controlBar.setVisibility(View.GONE);
        fragment.sideBar.setVisibility(View.GONE);
        fragment.pushButton.setVisibility(View.GONE);
        if (fragment.guideView != null) {
            fragment.guideView.setVisibility(View.GONE);
        }
        fragment.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.isAnimating = true;
    }
}
