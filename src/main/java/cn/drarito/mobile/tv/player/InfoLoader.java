/*
 * Runnable that speed-tests the owner's current URL and stores the result in its netInfo field.
 */
package cn.drarito.mobile.tv.player;

import cn.drarito.device.status.NetworkUtils;

class InfoLoader implements Runnable {
	final BasePlayer owner;

	InfoLoader(final BasePlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run () {
		owner.netInfo = NetworkUtils.speedTest(owner.url);
	}
}
