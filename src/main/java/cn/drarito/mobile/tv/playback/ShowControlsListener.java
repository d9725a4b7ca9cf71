/*
 * Makes the player's overlay visible when the show animation ends and, on the first showing only,
 * displays the play guide. It sets and clears the fragment's isAnimating flag in the same way as
 * the hide listener.
 */
package cn.drarito.mobile.tv.playback;

import android.view.View;
import android.view.animation.Animation;

import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.download.ParentalStore;
import cn.drarito.c.c.a.a.model.Program;
import cn.drarito.player.types.VideoCategory;

class ShowControlsListener implements Animation.AnimationListener {
    final PlayerControllerFragment fragment;

    ShowControlsListener(PlayerControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.titleLayout.setVisibility(View.VISIBLE);
        fragment.controllerLayout.setVisibility(View.VISIBLE);
        fragment.lockGroup.setVisibility(View.VISIBLE);
        // The push button appears only when remote control is switched on in the app
        // configuration.
        if (AppConfig.remoteControlOnoff) {
            fragment.pushButton.setVisibility(View.VISIBLE);
        }
        // The play guide is shown only once
        if (fragment.guideView != null && ParentalStore.getInstance(fragment.getActivity()).getBoolean("play_guide", true)) {
            // For live and virtual live programs the channel hint is shown, then hidden again if
            // the item now playing is an available program.
            if (fragment.currentProgram != null && (fragment.currentProgram.getType() == VideoCategory.LIVE || fragment.currentProgram.getType() == VideoCategory.VIRTUAL_LIVE)) {
                fragment.guideView.findViewById(R.id.play_guide_channel_txt).setVisibility(View.VISIBLE);
                if (fragment.playerManager.getPlayItem() instanceof Program && ((Program) fragment.playerManager.getPlayItem()).isAvailable()) {
                    fragment.guideView.findViewById(R.id.play_guide_channel_txt).setVisibility(View.GONE);
                }
            }
            fragment.guideView.setVisibility(View.VISIBLE);
            // Clearing the stored flag, which defaults to true, keeps later calls from showing the
            // guide again.
            ParentalStore.getInstance(fragment.getActivity()).setBoolean("play_guide", false);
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
