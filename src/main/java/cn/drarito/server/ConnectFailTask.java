/*
 * Runnable that hands the failed ConnectTask's error to each registered ServerListener's onError,
 * dropping any listener exception so the loop continues.
 */
package cn.drarito.server;

import java.util.Set;

/**
 * 连接服务端失败,在主线程中通知
 */
class ConnectFailTask implements Runnable {
	final ConnectTask task;

	ConnectFailTask(ConnectTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Set<ServerListener> listeners = SmartApi.getListeners();
		for (ServerListener l : listeners) {
			try {
				l.onError(task.error);
			} catch (Exception e) {
				// 异常丢弃,防止接口执行报错影响功能
			}
		}
	}
}
