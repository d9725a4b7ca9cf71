/*
 * Serializable listener that receives a media item together with a PlayerCallback.
 */
package cn.drarito.c.c.d.c.callback;

import cn.drarito.c.c.a.a.model.MediaItem;

import java.io.Serializable;

public interface ReportListener extends Serializable {
	public void onReport(MediaItem currentPlayer, PlayerCallback playerCallback);
}
