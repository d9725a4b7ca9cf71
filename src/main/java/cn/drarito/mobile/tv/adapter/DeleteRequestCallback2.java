/*
 * Reports the result of a favorite delete request with a toast. On success it also removes the row
 * from the ListItemAdapter and sends the new count to the adapter's handler. It reaches the
 * adapter and position through the dialog listener's long-click listener.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.Toast;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.mobile.tv.StringResources;

class DeleteRequestCallback2 implements RequestListener {

    final DeleteDialogListener dialogListener;

    DeleteRequestCallback2(final DeleteDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onError2(final RequestTag requestTag, final Throwable t) {
        Toast.makeText(dialogListener.longClickListener.adapter.context, dialogListener.longClickListener.adapter.context
                .getResources().getString(StringResources.delete_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(final RequestTag requestTag) {
        Toast.makeText(dialogListener.longClickListener.adapter.context, dialogListener.longClickListener.adapter.context
                .getResources().getString(StringResources.delete_success), Toast.LENGTH_SHORT).show();
        // Removes by int index, so the item at the long-pressed position goes, whatever it is now.
        dialogListener.longClickListener.adapter.items.remove(dialogListener.longClickListener.position);
        // Message what 0 carries the count after removal, so four items before the delete send 3.
        dialogListener.longClickListener.adapter.handler.sendMessage(dialogListener.longClickListener.adapter.handler
                .obtainMessage(0, Integer.valueOf(dialogListener.longClickListener.adapter.items.size())));
        // Refreshes the list after the removal so that positions line up with the list again.
        dialogListener.longClickListener.adapter.notifyDataSetChanged();
    }
}
