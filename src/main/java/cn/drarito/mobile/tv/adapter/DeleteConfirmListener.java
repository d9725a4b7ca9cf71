/*
 * Handles the two buttons of the dialog that confirms deleting a history entry: OK sends a delete
 * request for the entry at the position held by the HistoryLongClickListener, and either button
 * closes the dialog.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.Toast;

import cn.drarito.c.c.a.a.model.Playback;
import cn.drarito.api.request3.ViewHistoryRequest;
import cn.drarito.player.types.ListAction;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.widget.DialogActionListener;
import cn.drarito.mobile.tv.widget.MessageDialog;

class DeleteConfirmListener implements DialogActionListener {
	final HistoryLongClickListener holder;

	DeleteConfirmListener(HistoryLongClickListener holder) {
		this.holder = holder;
	}
	@Override
	public void onOk(MessageDialog dialog) {
		Playback p = (Playback) holder.adapter.items.get(holder.position);
		if(p != null){
			// The entry leaves the list only when DeleteRequestCallback reports success, not here.
			new ViewHistoryRequest(ListAction.DELETE, null, p.getFolder(), 0).execute(new DeleteRequestCallback(this));
        } else {
        	Toast.makeText(holder.adapter.context, StringResources.delete_fail, Toast.LENGTH_SHORT).show();			
		}
		dialog.cancel();
	}

	@Override
	public void onCancel(MessageDialog dialog) {
		dialog.cancel();
	}	
}
