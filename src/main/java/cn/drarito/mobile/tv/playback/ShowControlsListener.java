package cn.drarito.mobile.tv.playback;

import android.view.View;
import android.view.animation.Animation;

import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.R;
import cn.drarito.mobile.tv.util.PreferenceHelper;
import cn.drarito.sdk.core.data.api.model.ScheduleInfo;
import cn.drarito.sdk.core.type.MediaType;

class ShowControlsListener implements Animation.AnimationListener {
    final PlayerControlFragment fragment;

    ShowControlsListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.titleBar.setVisibility(View.VISIBLE);
        fragment.controlBar.setVisibility(View.VISIBLE);
        fragment.sideBar.setVisibility(View.VISIBLE);
        if (AppConfig.supportPush) {
            fragment.pushButton.setVisibility(View.VISIBLE);
        }
        // The play guide is shown only once
        if (fragment.guideView != null && PreferenceHelper.getInstance(fragment.getActivity()).getBoolean("play_guide", true)) {
            if (fragment.videoInfo != null && (fragment.videoInfo.getType() == MediaType.LIVE || fragment.videoInfo.getType() == MediaType.VIRTUAL_LIVE)) {
                fragment.guideView.findViewById(R.id.play_guide_channel_txt).setVisibility(View.VISIBLE);
                if (fragment.player.getCurrentItem() instanceof ScheduleInfo && ((ScheduleInfo) fragment.player.getCurrentItem()).isVirtual()) {
                    fragment.guideView.findViewById(R.id.play_guide_channel_txt).setVisibility(View.GONE);
                }
            }
            fragment.guideView.setVisibility(View.VISIBLE);
            PreferenceHelper.getInstance(fragment.getActivity()).putBoolean("play_guide", false);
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
