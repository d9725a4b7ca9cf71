/*
 * Reuses ConnectNotifier's notification with a null first argument and the task's connection.
 */
package cn.drarito.server;

/**
 * 连接服务端成功,在主线程中通知(与客户端接入时的通知相同)
 */
class ConnectSuccessTask extends ConnectNotifier {

	ConnectSuccessTask(ConnectTask task) {
		super(null, task.connection);
	}
}
