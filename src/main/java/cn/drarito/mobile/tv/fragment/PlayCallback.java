/*
 * Passes a loaded info result to HomeFragment.startPlayer, which ignores null.
 */
package cn.drarito.mobile.tv.fragment;

import cn.drarito.c.c.a.a.cache.LoadCallbackBase;
import cn.drarito.c.c.a.a.model.Folder;

class PlayCallback extends LoadCallbackBase {
	final HomeFragment home;

	PlayCallback(HomeFragment fragment) {
		this.home = fragment;
	}

	@Override
	public void onSuccess(Object obj) {
		// The result must be a Folder, or the cast throws.
		Folder folder = (Folder) obj;
		home.startPlayer(folder);
	}
}
