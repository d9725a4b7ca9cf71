/*
 * Broadcasts a search request over UDP once per second. sendSearch reads the Wi-Fi IP and netmask
 * from DHCP, derives the broadcast address with IpUtils, packs a JSON request holding the given
 * port with PacketUtils.packJson and starts this thread; run resends the same packet to port 45231
 * until stopped or a send fails. running being true means stopped, and stopSearch and run's
 * cleanup hand off through this object's monitor.
 */
package cn.drarito.server;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONObject;

/**
 * 发送线程
 */
public class SearchSender extends Thread {
    /** 上下文 */
    private Context context = null;
    /** 发送搜索广播的socket */
    private DatagramSocket socket = null;
    /** 发送的包 */
    private DatagramPacket packet = null;
    /** 为true时表示搜索已停止 */
    private volatile boolean running = true;

    /**
     * 构造函数
     */
    protected SearchSender(Context context) {
        this.context = context;
        this.setName("ClientSendSearchManager");
    }

    /**
     * 停止搜索
     */
    protected void stopSearch() {
        if (!running) {
            synchronized (this) {
                running = true;
                if (socket != null)
                    socket.close();
                try {
                    if (socket != null)
                        wait();
                } catch (InterruptedException e) {
                }
                socket = null;
                packet = null;
                context=null;
            }
        }
    }

    /**
     * 发送搜索
     */
    protected void sendSearch(int port) {
        if (running) {
            synchronized (this) {
                try {
                    running = false;
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    DhcpInfo info = wifiManager.getDhcpInfo();
                    // Formatter.formatIpAddress turns the integer addresses from DhcpInfo into the
                    // dotted strings IpUtils parses.
                    String hostAddr = Formatter.formatIpAddress(info.ipAddress);
                    String mask = Formatter.formatIpAddress(info.netmask);
                    String broadAddress = IpUtils.broadcastAddress(hostAddr, mask);

                    // A null or blank result means the address or mask could not be parsed; it is
                    // raised as an error so the catch below resets state.
                    if(broadAddress==null || broadAddress.trim().length()==0){
                        throw new NullPointerException("broadAddress is null");
                    }

                    InetAddress address = InetAddress.getByName(broadAddress);

                    socket = new DatagramSocket();
                    JSONObject json = new JSONObject();
                    json.put("a", "search");
                    json.put("ip", hostAddr);
                    json.put("port", port);

                    byte[] bytes = PacketUtils.packJson(json);

                    packet = new DatagramPacket(bytes, bytes.length, address, 45231);

                    this.start();
                }catch(Exception e){
                    // Any setup failure clears the socket, packet and context and returns to
                    // stopped before rethrowing; with context gone, later sendSearch calls on this
                    // instance also fail.
                    if (socket != null)
                        socket.close();
                    socket = null;
                    packet = null;
                    context=null;
                    running = true;
                    
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            if (running)
                break;
            try {
                socket.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
                // A send error stops the loop just as stopSearch does.
                if (!running)
                    running = true;
            }
            try {
                // The flag is checked only between sleeps, so stopSearch can wait up to about one
                // second for this loop to end.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        // Notifies a stopSearch blocked in wait and drops the context reference.
        synchronized (this) {
            if (socket != null)
                socket.close();
            this.notifyAll();
            socket = null;
            packet = null;
            context= null;
        }
    }
}
