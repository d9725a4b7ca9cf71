package cn.drarito.mobile.tv.playback;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
    TextView nameText;
    TextView numberText;
    TextView startTimeText;
    TextView endTimeText;
    TextView statusText;
    ImageView iconImage;
    final PlayerControlFragment fragment;

    ItemHolder(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }
}
