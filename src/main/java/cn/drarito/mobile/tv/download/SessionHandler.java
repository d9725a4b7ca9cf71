/*
 * Runs two periodic jobs for a RemoteController. Message 101 prunes pending servers every 5
 * seconds. Message 102 checks every 2 seconds and, when nothing is connected, hands a lone pending
 * server to SmartApi if it matches the stored user id and password. Each job reschedules itself
 * through manager.handler, so it repeats only after its first message is sent.
 */
package cn.drarito.mobile.tv.download;

import android.os.Handler;
import android.os.Message;

import cn.drarito.server.ServerInfo;
import cn.drarito.server.SmartApi;
import cn.drarito.sdk.cache.ConfigCache;

import java.util.ArrayList;
import java.util.List;

class SessionHandler extends Handler {

	final RemoteController manager;

	public SessionHandler(RemoteController manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			// drop servers that have not been seen for 30 seconds
			List<ServerInfo> l = new ArrayList<ServerInfo>();
			for (ServerInfo server : manager.pendingList) {
				// Example: a server last seen 31 seconds ago gives 31000 > 30000 and is dropped.
				if (System.currentTimeMillis() - server.getLastSeen() > 30000L)
					l.add(server);
			}
			if (!l.isEmpty()) {
				for (ServerInfo server : l) {
					manager.pendingList.remove(server);
					// Losing the server of the current session drops every connection.
					if (manager.currentSessionId.equals(server.getHost())) {
						manager.disconnectAll();
					}
					// The listener is told once for each pruned server, not once per pass.
					if (manager.listener != null)
						manager.listener.onFinished();
				}
			}
			manager.handler.sendEmptyMessageDelayed(101, 5000L);
			break;
		case 102:
			// connect to the only known server when it belongs to the logged-in user
			if (!manager.isConnected() && manager.pendingList.size() == 1) {
				// The check above guarantees this loop sees exactly one server.
				for (ServerInfo server : manager.pendingList) {
					if (server.getName().equals(ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"))
							&& server.getType().equals(ConfigCache.getValue("cn.drarito.api.config.auth.USER_PWD"))) {
						SmartApi.addServer(server);
					}
				}
			}
			manager.handler.sendEmptyMessageDelayed(102, 2000L);
			break;
		default:
			break;
		}

	}

}
