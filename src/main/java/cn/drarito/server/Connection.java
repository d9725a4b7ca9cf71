/*
 * Holds one TCP socket with its input and output streams, plus the peer address, port and host
 * label set by whoever creates it. isConnected is true only while the socket and both streams are
 * set; closeConnection is the single teardown path, closing and clearing all three and posting a
 * DisconnectNotifier to the main thread.
 */
package cn.drarito.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 节点连接
 * 
 * 
 */
public class Connection {
    /** 本机ip */
	private String host = null;
    /** 连接地址 */
    private String address = null;
    /** 连接端口 */
    private int port = -1;
    /** Socket */
    private Socket socket = null;
    /** 输出流 */
    private OutputStream output = null;
    /** 输入流 */
    private InputStream input = null;

    /**
     * 返回host
     */
    public String getHost() {
        return host;
    }

    /**
     * 设置端口
     * @param port
     */
    protected void setPort(int port){
        this.port = port;
    }
    
    protected void setHost(String host){
    	this.host = host;
    }    
    /**
     * 绑定Socket
     * @param socket
     */
    protected void bindSocket(Socket socket) {
    	try {
			// The socket is stored before the streams are fetched, so if fetching fails
			// closeConnection still closes it and announces the disconnect.
			this.socket = socket;
			this.output = socket.getOutputStream();
			this.input = socket.getInputStream();
		} catch (IOException e) {
			closeConnection();
		}
    }
    
    /**
     * 返回网络地址
     */
    public String getAddress() {
        return address;
    }

    /**
     * 设置网络地址
     * 
     * @param address
     */
    protected void setAddress(String address) {
        this.address = address;
    }

    /**
     * 获得网络端口
     */
    public int getPort() {
        return port;
    }

    /**
     * 返回Socket
     */
    protected Socket getSocket() {
        return socket;
    }

    /**
     * 返回输出流
     */
    protected OutputStream getOutput() {
        return output;
    }

    /**
     * 返回输入流
     */
    protected InputStream getInput() {
        return input;
    }

    /**
     * 判断服务连接是否成功
     */
    public boolean isConnected() {
        return (this.input != null && this.output != null && this.socket != null);
    }

    /**
     * 断开连接
     */
    protected synchronized void closeConnection() {
        // Because socket is cleared at the end and the method is synchronized, only the first of
        // repeated or concurrent calls closes anything and posts the notice; later calls do
        // nothing.
        if (socket != null) {
            OutputStream anOutput = getOutput();
            if (anOutput != null)
                try {
                    anOutput.close();
                } catch (Exception ignoredException) {
                }
            output = null;

            InputStream anInput = getInput();
            if (anInput != null)
                try {
                    anInput.close();
                } catch (Exception ignoredException) {
                }
            input = null;

            Socket socket = getSocket();
            if (socket != null)
                try {
                    socket.close();
                } catch (Exception ignoredException) {
                }
            this.socket = null;

            // Listeners learn of the disconnect asynchronously on the main thread, after all three
            // resources are closed.
            SmartApi.mainHandler.post(new DisconnectNotifier(this));
        }
    }

    /**
     * 以字符串形式表示连接
     */
    @Override
    public String toString() {
        return address + " : " + port;
    }
    
}
