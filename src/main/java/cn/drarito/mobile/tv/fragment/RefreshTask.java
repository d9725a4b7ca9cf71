/*
 * Runs on the Timer's background thread and only posts message 0 to timerHandler. The gallery step
 * itself therefore happens on the handler's thread.
 */
package cn.drarito.mobile.tv.fragment;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final HomeFragment home;
	RefreshTask(HomeFragment fragment){
		this.home = fragment;
	}
	@Override
	public void run() {
		this.home.timerHandler.sendEmptyMessage(0);
	}
}
