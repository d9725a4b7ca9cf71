/*
 * Callback contract reporting a connection's success, refresh, or failure.
 */
package cn.drarito.mobile.tv.download;

import cn.drarito.server.Connection;

public interface RequestListener {

	public void onSuccess(Connection conn);

	public void onFailure(Exception e);

	public void onRefresh(Connection conn);
}
