/*
 * Base class for virtual-live play callbacks; it holds the owning controller and the program whose
 * URL was requested, and getPlayType returns 2.
 */
package cn.drarito.playback.controller;

import cn.drarito.c.c.a.a.cache.PlayCallback;
import cn.drarito.c.c.a.a.model.Program;

abstract class AbstractPlayCallback implements PlayCallback {
	
	final VirtualLiveController controller;
	
	Program item;
	
	AbstractPlayCallback(VirtualLiveController controller, Program item) {
		this.controller = controller;
		this.item = item;
	}
	
	public int getPlayType() {
		return 2;
	}
}
