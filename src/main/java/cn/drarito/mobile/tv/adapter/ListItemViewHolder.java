/*
 * Holds the poster, title and button views of one ListItemAdapter row for reuse when the row is
 * recycled.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/*******************************************************************
 * The class name :ListItemViewHolder.java
 *******************************************************************/
class ListItemViewHolder {

    public ImageView posterView;
    public TextView titleView;
    public ImageView playButton;
    public ImageView detailButton;
    final ListItemAdapter adapter;

    ListItemViewHolder(ListItemAdapter adapter) {
        this.adapter = adapter;
    }
}
