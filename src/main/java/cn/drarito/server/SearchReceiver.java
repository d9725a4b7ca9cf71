/*
 * Listens on a UDP port for replies to a device search. startListening binds a DatagramSocket,
 * trying successive ports from 45232 until one is free, and starts this thread; run parses each
 * packet with ServerSearchThread.parsePacket and, when its a field is stb_info, builds a
 * ServerInfo and posts a SearchResultTask to the main thread. running being true means stopped,
 * and stopListening and run's cleanup block hand off through this object's monitor.
 */
package cn.drarito.server;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.json.JSONObject;

/**
 * 监听线程
 */
public class SearchReceiver extends Thread {
    /** 内存缓冲区 */
    private byte[] buffer = new byte[1024];
    /** 接收搜索响应的socket */
    private DatagramSocket socket = null;
    /** 监听端口 */
    private int port = 45232;

    /** 为true时表示监听已停止 */
    private volatile boolean running = true;

    /**
     * 构造函数
     */
    protected SearchReceiver() {
        this.setName("ClientReadSearchManager");
    }

    /**
     * 开始监听
     */
    protected void startListening() {
        if (running) {
            synchronized (this) {
                running = false;
                // The loop has no upper bound; a port past 65535 makes DatagramSocket throw a
                // non-bind exception, which ends in the failure branch.
                while (true) {
                    try {
                        socket = new DatagramSocket(port);
                        this.start();
                        break;
                    } catch (BindException bindException) {
                        // 端口被占用时监听端口加一
                        port += 1;
                    } catch (Exception e) {
                        if (socket != null)
                            socket.close();
                        socket = null;
                        running = true;
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * 停止监听
     */
    protected void stopListening() {

        if (!running) {
            synchronized (this) {
                running = true;
                // Closing the socket makes the blocking receive in run throw, which sends run to
                // its cleanup block.
                if (socket != null){
                    if(!socket.isClosed()){
                        socket.close();
                    }
                    socket.disconnect();
                }
                try {
                    // Waits only if run has not yet cleaned up, since that block clears socket
                    // under the same lock, and wait releases the lock so it can.
                    if (socket != null)
                        wait();
                } catch (InterruptedException e) {
                }
                socket = null;
            }
        }

    }

    /**
     * 返回监听端口
     */
    public int getPort() {
        // Returns the port actually bound, which is above 45232 when earlier ports were taken.
        return port;
    }

    @Override
    public void run() {
        while (true) {
            if (running)
                break;
            try {
                    // Every packet reuses the one 1024-byte buffer; a longer datagram is truncated
                    // to it.
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.setReceiveBufferSize(buffer.length);
                    socket.receive(packet);

                    JSONObject json = ServerSearchThread.parsePacket(packet);

                    if (json != null && "stb_info".equals(json.optString("a"))) {
                        ServerInfo info = new ServerInfo();
                        info.lastSeen = System.currentTimeMillis();
                        info.name = json.optString("username");
                        info.type = json.optString("password");
                        info.id = json.optString("mcid");
                        info.host = json.optString("ip");
                        info.port = json.optInt("port");
                        info.description = json.optString("login_server");

                        SmartApi.mainHandler.post(new SearchResultTask(info));
                    }

            } catch (Exception e) {
                e.printStackTrace();
                // Any receive or parse error, including the one caused by stopListening closing
                // the socket, stops the loop.
                if (!running)
                    running = true;
            }
        }
        synchronized (this) {
            if (socket != null){
                if(!socket.isClosed()){
                    socket.close();
                }
                socket.disconnect();
            }
            this.notifyAll();
            socket = null;
        }
    }
}
