/*
 * Declares a serializable start/stop callback that the listener interfaces here receive.
 */
package cn.drarito.c.c.d.c.callback;

import java.io.Serializable;

public interface PlayerCallback extends Serializable {
	public void onStart();
	public void onStop();
}
