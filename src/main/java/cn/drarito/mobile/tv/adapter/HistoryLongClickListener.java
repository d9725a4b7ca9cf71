/*
 * Long-press handler for a history row that opens a yes/no delete dialog. The dialog's listener is
 * built with this handler, which carries the adapter and the row position.
 */
package cn.drarito.mobile.tv.adapter;

import android.app.Activity;
import android.view.View;

import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.DialogFactory;

class HistoryLongClickListener implements View.OnLongClickListener{
	final HistoryAdapter adapter;
	int position;

	public HistoryLongClickListener(HistoryAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public boolean onLongClick(View v) {
		// The dialog is stored on the adapter, and the context is cast to Activity, so the adapter
		// needs an Activity context.
		adapter.dialog = DialogFactory.createMessageDialog((Activity) adapter.context, new DeleteConfirmListener(this));
        adapter.dialog.setDismissOnBack(false);
        
        adapter.dialog.setContentText(adapter.context.getResources().getString(StringResources.delete)).
        setOkText(adapter.context.getResources().getString(StringResources.yes)).
        setCancelText(adapter.context.getResources().getString(StringResources.no));
        adapter.dialog.show();
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

    
}
