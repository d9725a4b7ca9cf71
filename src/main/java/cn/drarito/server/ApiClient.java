/*
 * Client side of a connection: connect opens a socket on a ConnectTask thread, dispatch forwards
 * received JSON to the main thread, and sendTo queues outgoing JSON on a lazily started SendThread
 * so writes happen one at a time off the caller's thread. The handler field is filled in by that
 * SendThread once its looper runs.
 */
package cn.drarito.server;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 客户端
 */
public class ApiClient {
    /** 连接 */
    protected Connection connection = null;
    /** 发送消息线程的Handler  */
    protected Handler handler = null;
    /** 发送消息线程类      */
    protected HandlerThread thread = null;
    /** 程序上下环境   */
    protected Context context = null;

    protected ApiClient() {
    }

    /**
     * 连接服务端,在新线程中连接
     * 
     * @param info
     */
    public static void connect(ServerInfo info) {
        // Requests without a host or with a negative port are silently ignored.
        if (info != null && info.getHost() != null && info.getPort() >= 0) {
            new ConnectTask(info).start();
        }
    }

    /**
     * 断开,停止发送线程
     */
    public void close() {
        if (connection != null) {
            connection.closeConnection();
            connection = null;
        }
        // handler is non-null only once the SendThread's looper has started; quit discards any
        // SendTasks still queued.
        if (handler != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    /**
     * 信息分发出来
     * 
     * @param json
     */
    protected void dispatch(JSONObject json) {
        if (json != null) {
            SmartApi.mainHandler.post(new OnMessageTask(json));
        }
    }

    /**
     * 信息发送服务器
     * 
     * @param json
     * @param conn
     */
    protected final void sendTo(JSONObject json, Connection conn) {

        if (json != null && conn != null && conn.isConnected()) {
            if (thread == null) {
                thread = new SendThread(this, "SmartApi Send");
                thread.start();
            }

            // Blocks until SendThread.onLooperPrepared assigns handler and notifies this object;
            // the loop guards against spurious wakeups.
            synchronized (this) {
                while (handler == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {

                    }
                }
            }

            handler.post(new SendTask(json, conn));
        }

    }

    /**
     * The set holds the single current connection, which is null after close.
     */
    public Set getConnections() {
        Set set = new HashSet();
        set.add(connection);
        return set;
    }

    public void send(JSONObject json) {
        sendTo(json, connection);
    }
}
