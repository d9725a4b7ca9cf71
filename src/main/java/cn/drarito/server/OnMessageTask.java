/*
 * Hands the received JSON object to each registered ServerListener's onMessage in turn; an
 * exception from one listener is dropped so later listeners still receive it.
 */
package cn.drarito.server;

import java.util.Set;

import org.json.JSONObject;

/**
 * 收到服务端信息,在主线程中通知
 */
class OnMessageTask implements Runnable {
	final JSONObject json;

	OnMessageTask(JSONObject json) {
		this.json = json;
	}

	@Override
	public void run() {
		Set<ServerListener> listeners = SmartApi.getListeners();
		for (ServerListener l : listeners) {
			try {
				l.onMessage(json);
			} catch (Exception e) {
				// 异常丢弃,防止接口执行报错影响功能
			}
		}
	}
}
