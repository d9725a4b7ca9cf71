/*
 * Handles the OK and cancel buttons of the delete confirmation. It reads the folder through the
 * long-click listener's adapter and position and sends a favorite DELETE request.
 * DeleteRequestCallback2 reports the result.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.Toast;

import cn.drarito.api.request3.FavoriteRequest;
import cn.drarito.c.c.a.a.model.Folder;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;
import cn.drarito.player.types.ListAction;

class DeleteDialogListener implements DialogActionListener {

    final ListItemLongClickListener longClickListener;

    DeleteDialogListener(final ListItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onOk(MessageDialog dialog) {
        // The list entry at the long-pressed position is read when OK is pressed, not when the
        // dialog opens.
        final Folder folder = (Folder) longClickListener.adapter.items.get(longClickListener.position);
        if (folder != null) {
            // The null second argument is passed to FavoriteRequest as it stands.
            new FavoriteRequest(ListAction.DELETE, null, folder).execute(new DeleteRequestCallback2(this));
        } else {
            Toast.makeText(longClickListener.adapter.context, longClickListener.adapter.context.getResources()
                    .getString(StringResources.delete_fail), Toast.LENGTH_SHORT).show();
        }
        // The dialog closes right after the request is sent, so the result shows only as a toast.
        dialog.cancel();
    }

    @Override
    public void onCancel(MessageDialog dialog) {
        dialog.cancel();
    }
}
