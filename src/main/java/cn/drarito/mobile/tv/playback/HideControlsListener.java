/*
 * Hides the player's overlay views once the hide animation finishes. It keeps the fragment's
 * isAnimating flag true from the animation's start to its end, so other code can tell that a
 * transition is running.
 */
package cn.drarito.mobile.tv.playback;

import android.view.View;
import android.view.animation.Animation;

class HideControlsListener implements Animation.AnimationListener {
    final PlayerControllerFragment fragment;

    HideControlsListener(PlayerControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.titleLayout.setVisibility(View.GONE);
        fragment.controllerLayout.setVisibility(View.GONE);
        fragment.lockGroup.setVisibility(View.GONE);
        fragment.pushButton.setVisibility(View.GONE);
        // The guide view can be absent, so it is checked for null before it is hidden.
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
