/*
 * Holds the text and icon views of one list row, together with the fragment that the row belongs
 * to.
 */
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
    final PlayerControllerFragment fragment;

    ItemHolder(PlayerControllerFragment fragment) {
        this.fragment = fragment;
    }
}
