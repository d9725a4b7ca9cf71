package cn.drarito.update.ui.dialog;

class ShowTask implements Runnable {
	final OnlineConfirmDialog owner;

	ShowTask(OnlineConfirmDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Shows the dialog without checking whether it is already showing.
		this.owner.dialog.show();
	}
	
}
