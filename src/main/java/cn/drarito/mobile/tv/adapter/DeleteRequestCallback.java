/*
 * Reacts to the result of the history delete request: on success it shows a toast, drops the entry
 * from the adapter's list and refreshes the list; on error it only shows a toast.
 */
package cn.drarito.mobile.tv.adapter;

import android.widget.Toast;

import cn.drarito.api.request.RequestListener;
import cn.drarito.api.request.RequestTag;
import cn.drarito.mobile.tv.StringResources;

class DeleteRequestCallback implements RequestListener {
	final DeleteConfirmListener parent;
	
	DeleteRequestCallback(DeleteConfirmListener parent){
		this.parent = parent;
	}
	@Override
	public void onSuccess(RequestTag tag) {
		Toast.makeText(parent.holder.adapter.context, StringResources.delete_success, Toast.LENGTH_SHORT).show();
		parent.holder.adapter.items.remove(parent.holder.position);
		// Sends message 0 carrying the item count read after the removal, so the handler gets the
		// new size.
		parent.holder.adapter.handler.sendMessage(parent.holder.adapter.handler.obtainMessage(0, parent.holder.adapter.items.size()));
		parent.holder.adapter.notifyDataSetChanged();
	}
	@Override
	public void onError2(RequestTag tag, Throwable e) {
		Toast.makeText(parent.holder.adapter.context, StringResources.delete_fail, Toast.LENGTH_SHORT).show();
	}

}
