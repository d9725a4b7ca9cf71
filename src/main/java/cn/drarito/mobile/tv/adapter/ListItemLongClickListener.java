/*
 * On long press, builds a delete confirmation dialog via DialogFactory, keeps it on the adapter,
 * labels it with delete/yes/no strings and shows it.
 */
package cn.drarito.mobile.tv.adapter;

import android.app.Activity;
import android.view.View;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.DialogFactory;

class ListItemLongClickListener implements View.OnLongClickListener {

    final ListItemAdapter adapter;
    int position;

    public ListItemLongClickListener(ListItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // The cast requires the adapter's context to be an Activity; any other Context throws
        // ClassCastException here.
        adapter.deleteDialog = DialogFactory.createMessageDialog((Activity) adapter.context, new DeleteDialogListener(this));
        adapter.deleteDialog.setDismissOnBack(false);
        adapter.deleteDialog.setTitleText(adapter.context.getResources().getString(StringResources.delete)).setOkText(adapter.context.getResources().getString(StringResources.yes))
                .setCancelText(adapter.context.getResources().getString(StringResources.no));
        adapter.deleteDialog.show();
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
