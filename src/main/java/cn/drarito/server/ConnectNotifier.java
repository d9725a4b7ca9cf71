/*
 * Runnable posted to the main thread after a connection is accepted; it reports the connection to
 * every listener from SmartApi.getListeners, and an exception from one listener does not stop the
 * others.
 */
package cn.drarito.server;

import java.util.Set;

/**
 * 客户端连接初始化Task,连接通知
 */
class ConnectNotifier implements Runnable {
    private Connection connection =  null;
    
    final AcceptThread acceptor;
    
    /**
     * 构造函数
     * 
     * @param connection
     */
    public ConnectNotifier(AcceptThread owner,Connection connection) {
        this.acceptor=owner;
        this.connection = connection;
    }
    
    @Override
    public void run() {
        Set<ServerListener> listeners = SmartApi.getListeners();
        for (ServerListener l : listeners) {
            try {
                l.onConnectionAdded(connection);
            } catch (Exception e) {
                // 异常丢弃,防止接口执行报错影响功能
            }
        }

    }
}
