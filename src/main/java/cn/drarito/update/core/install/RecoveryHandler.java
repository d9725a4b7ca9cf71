/*
 * Runs the countdown steps of a RecoveryTimer on the handler's thread: what 1 advances the
 * countdown and what 6 starts the install. The timer is held weakly, and messages are dropped once
 * it is collected.
 */
package cn.drarito.update.core.install;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RecoveryHandler extends Handler {

	Context context = null;
	WeakReference ref;

	RecoveryHandler(Context context, RecoveryTimer timer) {
		this.context = context;
		ref = new WeakReference(timer);
	}

	public void cancel() {
		RecoveryTimer timer = (RecoveryTimer) ref.get();
		// Uses the static handler that RecoveryTimer last created, which is this handler when only
		// one timer exists.
		RecoveryTimer.handler.removeCallbacks(timer);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		RecoveryTimer timer = (RecoveryTimer) ref.get();
		if (timer != null) {
			switch (msg.what) {
			case 1: // 倒计时
				timer.tick();
				break;
			case 6: // 开始安装
				timer.performInstall(context);
				break;
			default:
				break;
			}
		}
	}

}
