/*
 * Reports one discovered ServerInfo to each registered ServerListener's onServerFound, ignoring
 * any exception a listener throws so the loop continues.
 */
package cn.drarito.server;

import java.util.Set;

/**
 * 发现服务端,在主线程中通知
 */
class SearchResultTask implements Runnable {
	final ServerInfo info;

	SearchResultTask(ServerInfo info) {
		this.info = info;
	}

	@Override
	public void run() {
		Set<ServerListener> listeners = SmartApi.getListeners();
		for (ServerListener l : listeners) {
			try {
				l.onServerFound(info);
			} catch (Exception e) {
				// 异常丢弃,防止接口执行报错影响功能
			}
		}
	}
}
