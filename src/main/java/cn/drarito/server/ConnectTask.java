/*
 * Thread that opens a TCP socket to the server described by a ServerInfo, wraps it in a Connection
 * whose host field holds the server id, creates an ApiClient owning it, starts its ReadThread and
 * installs it with SmartApi.setChannel. Success, or failure with the exception kept in error, is
 * reported by posting a task to the main looper.
 */
package cn.drarito.server;

import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.Socket;

/**
 * 连接服务端的线程,结果在主线程中通知
 */
public class ConnectTask extends Thread {
    
    /** 主线程 */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 服务器信息 */
	private ServerInfo info = null;
    /** 异常信息 */
	Exception error = null;
    /** 连接对象 */
	Connection connection = null;

	/**
     * 构造函数
     * 
     * @param info 服务信息
     */
    protected ConnectTask(ServerInfo info) {
        this.info = info;
    }

    /**
     * 线程执行
     */
    @Override
    public void run() {
        try {
        	connection = new Connection();
			connection.setHost(info.getId());
			String host = info.getHost();
			int port = info.getPort();
			connection.setAddress(host);
			connection.setPort(port);
			
            Socket socket = new Socket(InetAddress.getByName(host), port);
            
            connection.bindSocket(socket);

            ApiClient client=new ApiClient();
            client.connection=connection;
            new ReadThread(client,connection).start();
            SmartApi.setChannel(client);
            
            // 异步线程执行成功调用
            mainHandler.post(new ConnectSuccessTask(this));

        } catch (Exception e) {
        	// closeConnection acts only once a socket is bound, so a failure before that posts no
        	// disconnect notice.
        	connection.closeConnection();
            error = e;
            //异步线程执行失败
            mainHandler.post(new ConnectFailTask(this));
        }

    }
}
