/*
 * Posted with a delay by delayedLoad; calls prepare with the given bundle, the owner's context and
 * play type, and start offset 0.
 */
package cn.drarito.mobile.tv.player;

import android.os.Bundle;

class RetryPlayTask implements Runnable {
	private final Bundle paramsCopy;
	final BasePlayer owner;

	RetryPlayTask(final BasePlayer owner, Bundle paramsCopy) {
		this.owner = owner;
		this.paramsCopy = paramsCopy;
	}

	@Override
	public void run() {
		owner.prepare(owner.context, paramsCopy, owner.playType, 0);
	}
}
