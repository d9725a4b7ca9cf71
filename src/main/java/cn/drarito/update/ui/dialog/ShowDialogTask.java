/*
 * Runnable that shows UpdateProgressDialog's dialog unless it is already showing, so repeated
 * posts do not show it twice.
 */
package cn.drarito.update.ui.dialog;

class ShowDialogTask implements Runnable {
	final UpdateProgressDialog owner;

	ShowDialogTask(UpdateProgressDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!this.owner.dialog.isShowing()) {
			this.owner.dialog.show();
		}
	}
	
}
