/*
 * Holds the views of one ContentListAdapter row so that a recycled row can be rebound without
 * searching its layout again.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/*******************************************************************
 * The class name :ContentViewHolder.java
 *******************************************************************/
class ContentViewHolder {

    public ImageView posterView;
    public TextView titleView;
    public ImageView playButton;
    public ImageView detailButton;
    public ImageView controlImage;
    /**
     * Set at construction and not read in the shown code.
     */
    final ContentListAdapter adapter;

    ContentViewHolder(ContentListAdapter adapter) {
        this.adapter = adapter;
    }
}
