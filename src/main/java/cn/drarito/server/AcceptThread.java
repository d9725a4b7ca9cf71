/*
 * Runs the TCP listening side of the server. startServer binds a ServerSocket on SmartApi.port,
 * records the local IP and bound port and starts this thread; run accepts sockets, wraps each in a
 * Connection, starts a ReadThread for it, adds it to the ServerChannel and posts a ConnectNotifier
 * to the main thread. The volatile stopped flag is true whenever nothing is listening, and
 * stopServer and run hand off through this object's monitor, with run's cleanup block notifying a
 * waiting stopServer.
 */
package cn.drarito.server;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

import cn.drarito.device.status.NetworkUtils;
import cn.drarito.util.StringUtils;

/**
 * 接受服务连接
 */
public class AcceptThread extends Thread {
    /** 为true时表示已停止 */
    private volatile boolean stopped = true;
    /** 服务器通道 */
    private volatile ServerChannel router = null;
    /** Server服务端口 */
    private ServerSocket serverSocket = null;
    /** Server服务端口的本机ip */
    private String localIp=null;

    /** 服务器端口  */
    private int port=0;
    
    /**
     * 构造函数 
     * @param router 服务器通道
     */
    protected AcceptThread(ServerChannel router) {
        
        this.setName("SmartApi ConnentAcceptThread");

        this.router = router;
    }

    /**
     * 判断是否已停止
     */
    public boolean isStopped(){
        return stopped;
    }
    
    
    /**
     * 开始Server服务,并开启接收连接线程
     */
    public void startServer() {
        
        // The flag is read before locking, so a call while already serving returns without effect.
        if (stopped) {
            synchronized (this) {
                try {
                    try {
                        stopped = false;
                        this.serverSocket = new ServerSocket(SmartApi.port);
                        
                        // 获得本机ip
                        this.localIp = NetworkUtils.getLocalIp();
                        // A missing local IP counts as a startup failure; the outer catch closes
                        // the freshly bound socket before rethrowing.
                        if(StringUtils.isEmpty(this.localIp)){
                            throw new RuntimeException("get Local IP Error");
                        }
                        
                        this.port=this.serverSocket.getLocalPort();
                        // 不断监听connect事件,有连接会增加到SmartApiServer去
                        this.start();
                    } catch (BindException e) {
                        
                        // Retries on the next port by recursion and writes the increment back to
                        // the shared SmartApi.port, so the highest port ever tried is 65534.
                        // stopped is reset first, or the recursive call would return at its guard.
                        if(SmartApi.port<65534){
                            // 端口被占用时监听端口加一后重试
                            SmartApi.port+=1;
                            stopped = true;
                            startServer();
                        }else{
                            throw new RuntimeException(e);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including one wrapped by a recursive retry, closes the socket,
                    // clears all fields including router and marks the server stopped before
                    // rethrowing.
                    try {
                        if(this.serverSocket!=null){
                            this.serverSocket.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    
                    this.serverSocket=null;
                    this.router = null;
                    this.localIp=null;
                    this.port=0;
                    
                    stopped = true;
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * 停止Server服务,停止Server线程
     */
    public void stopServer() {
        // Setting stopped before closing lets run leave its loop once the close makes accept
        // throw.
        if (!stopped) {
            synchronized (this) {
                stopped = true;
                try {
                    if(this.serverSocket!=null){
                        this.serverSocket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // The wait is skipped when run has already reached its cleanup block, which
                    // nulls serverSocket under this same lock; otherwise wait releases the lock so
                    // that block can run and notify.
                    if (this.serverSocket != null)
                        this.wait();
                } catch (InterruptedException e) {
                }
                this.serverSocket = null;
                this.router = null;
                this.localIp=null;
                this.port=0;
            }
        }
    }

    /**
     * 返回Server服务本机ip
     * @return 本机ip
     */
    public String getLocalIp(){
        return localIp;
    }
    
    /**
     * 返回本机服务端口
     * @return 服务端口
     */
    public int getPort(){
        return this.port;
    }
    
    /**
     * Loops until stopped; any exception, including the one accept throws after stopServer closes
     * the socket, sets stopped and ends the loop, so one failed accept or connection setup shuts
     * down the whole listener.
     */
    @Override
    public void run() {
        //它的运行条件
        while (true) {
            if (stopped)
                break;
            try {
                Socket socket = serverSocket.accept();
                
                Connection conn=new Connection();
                // Server客户端ip地址
                conn.setAddress(socket.getInetAddress().getHostAddress());
                // Server客户端端口号
                conn.setPort(socket.getPort());
                conn.bindSocket(socket);
                
                if (conn.isConnected()) {
                    // 信息获得线程
                    new ReadThread(router, conn).start();
                    // 成功连接
                    router.addConnection(conn);
                    // 主线程中发出广播连接通知
                    SmartApi.mainHandler.post(new ConnectNotifier(this,conn));
                }
            } catch (final Exception e) {
                LogManager.getInstance().log("ConnentAcceptThread:"+e.getMessage());
                // 接收发生异常时停止接收
                e.printStackTrace();
                if (!stopped){
                    stopped = true;
                }
            }
        }
        
        // Cleanup runs under the monitor so it cannot overlap stopServer's checks, and notifyAll
        // wakes a stopServer blocked in wait.
        synchronized (this) {
            try {
                if(this.serverSocket!=null){
                    this.serverSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            this.notifyAll();
            this.serverSocket = null;
            this.router = null;
            this.localIp=null;
            this.port=0;
        }
    }
}
