/*
 * Test stand-in for the set-top box on the LAN (not the real box, and not cn.drarito.server's own box
 * role, whose static channel SmartApi shares with the phone role). It answers the phone's UDP search on
 * port 45231 with stb_info, only when the search comes from this machine, and takes the TCP session on
 * 127.0.0.1, recording the frames the phone sends and sending the box's status frames back. Frames are
 * the protocol's own: a 4-byte big-endian length, then that many bytes of UTF-8 JSON.
 */
package cn.drarito.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StbPeer {
    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private final byte[] stbInfo;
    private final List<JSONObject> frames = new ArrayList<JSONObject>();
    private volatile Socket session;
    private final Thread searchThread, sessionThread;

    /** Starts answering searches as the box of user/password whose login server is loginServer. */
    public static StbPeer start(String user, String password, String mcid, String loginServer) throws Exception {
        return new StbPeer(user, password, mcid, loginServer);
    }

    private StbPeer(String user, String password, String mcid, String loginServer) throws Exception {
        tcp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        stbInfo = frame(new JSONObject().put("a", "stb_info").put("username", user).put("password", password)
                .put("mcid", mcid).put("ip", "127.0.0.1").put("port", tcp.getLocalPort())
                .put("login_server", loginServer).put("v", "1.0"));
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(45231));
        searchThread = new Thread("StbPeer search") {
            public void run() {
                answerSearches();
            }
        };
        sessionThread = new Thread("StbPeer session") {
            public void run() {
                readSession();
            }
        };
        searchThread.start();
        sessionThread.start();
    }

    static byte[] frame(JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DataOutputStream(out).writeInt(body.length);
        out.write(body);
        return out.toByteArray();
    }

    private void answerSearches() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                ByteBuffer b = ByteBuffer.wrap(p.getData(), 0, p.getLength());
                int n = b.getInt();
                JSONObject json = new JSONObject(new String(p.getData(), 4, n, "UTF-8"));
                String ip = json.optString("ip");
                if (p.getAddress().isLoopbackAddress() && ip.length() > 0 && InetAddress.getByName(ip).isLoopbackAddress()
                        && "search".equals(json.optString("a")) && json.optInt("port", -1) >= 0) {
                    InetAddress to = InetAddress.getByName(ip);
                    udp.send(new DatagramPacket(stbInfo, stbInfo.length, to, json.getInt("port")));
                }
            } catch (Exception e) {
                // a closed socket ends the loop; a bad datagram is skipped
            }
        }
    }

    /** One session at a time: a new connect waits until the phone closes the one before. */
    private void readSession() {
        while (!tcp.isClosed()) {
            try {
                session = tcp.accept();
                DataInputStream in = new DataInputStream(session.getInputStream());
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    synchronized (frames) {
                        frames.add(new JSONObject(new String(body, "UTF-8")));
                    }
                }
            } catch (Exception e) {
                // the session ended (or the stand-in stopped)
            }
        }
    }

    public boolean hasSession() {
        return session != null;
    }

    /** The frames the phone sent, oldest first. */
    public List<JSONObject> frames() {
        synchronized (frames) {
            return new ArrayList<JSONObject>(frames);
        }
    }

    /** Sends a status frame to the phone, in one write. */
    public void send(JSONObject status) throws IOException {
        OutputStream out = session.getOutputStream();
        out.write(frame(status));
        out.flush();
    }

    public void stop() throws Exception {
        udp.close();
        tcp.close();
        if (session != null) {
            session.close();
        }
        searchThread.join(2000);
        sessionThread.join(2000);
    }
}
