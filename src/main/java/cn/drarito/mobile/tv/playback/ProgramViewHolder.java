/*
 * Bundle of view references for the controller's program panel; every view field starts null and
 * must be assigned before use.
 */
package cn.drarito.mobile.tv.playback;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 控制栏中节目信息(名称,导演,演员,语言,时长,海报)的视图
 */
class ProgramViewHolder {
    TextView titleText;
    TextView startTimeText;
    TextView endTimeText;
    TextView durationText;
    TextView infoText;
    ImageView iconView;
    final PlayerControllerFragment fragment;

    ProgramViewHolder(PlayerControllerFragment fragment) {
        this.fragment = fragment;
    }
}
