/*
 * Posted by GroupChildrenCallback to refresh the HomeGroupAdapter so newly stored group children
 * are drawn.
 */
package cn.drarito.mobile.tv.adapter;

class NotifyDataChangedRunnable implements Runnable {
	final GroupChildrenCallback holder;
	
	NotifyDataChangedRunnable(GroupChildrenCallback holder){
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.adapter.notifyDataSetChanged();
	}

}
