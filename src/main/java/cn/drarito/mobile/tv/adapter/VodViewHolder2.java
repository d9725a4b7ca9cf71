/*
 * Caches the title view of one VodListAdapter2 row for reuse.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.TextView;

class VodViewHolder2 {

    TextView titleView;
    final VodListAdapter2 adapter;

    VodViewHolder2(VodListAdapter2 adapter) {
        this.adapter = adapter;
    }
}
