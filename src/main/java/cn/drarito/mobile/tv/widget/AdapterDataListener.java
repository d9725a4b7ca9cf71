/*
 * Connects a download callback to a dialog's list: once the operation finishes, the dialog's
 * adapter is told its data changed.
 */
package cn.drarito.mobile.tv.widget;

import cn.drarito.mobile.tv.download.SimpleCallback;

class AdapterDataListener implements SimpleCallback {
    final StbListDialog dialog;

    AdapterDataListener(final StbListDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onFinished() {
        this.dialog.adapter.notifyDataSetChanged();
    }
}
