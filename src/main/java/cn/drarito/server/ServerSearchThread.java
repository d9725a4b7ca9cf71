/*
 * Answers UDP discovery requests on port 45231 with a fixed JSON description of this device. The
 * constructor packs the reply once. startServer binds the socket and starts the thread. The run
 * loop reads each datagram, keeps only "search" requests that carry a usable ip and port, and
 * sends the packed reply there. stopServer closes the socket to break the blocking receive, then
 * waits until run signals through notifyAll that it has released the socket, context and reply.
 */
package cn.drarito.server;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import cn.drarito.device.DebugChecker;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSearchThread extends Thread {

	private byte[] receiveBuffer = new byte[1024];
	private DatagramSocket socket = null;
	private Context context = null;
	private byte[] responseBytes = null;
	// true while the socket is not serving; set to false once started
	private volatile boolean stopped = true;

	protected ServerSearchThread(String username, String password, String mcid,
			String loginServer, String ip, int port, Context context) {
		super();
		try {
			this.context = context;

			JSONObject json = new JSONObject();
			json.put("a", "stb_info");
			json.put("username", username);
			json.put("password", password);
			json.put("mcid", mcid);
			json.put("ip", ip);
			json.put("port", port);
			json.put("login_server", loginServer);

			// The log copy is rebuilt from the serialized JSON, so masking its password leaves the
			// packed reply unchanged.
			JSONObject logJson = new JSONObject(json.toString());
			logJson.put("password", "***");
			log("ServerJSON:" + logJson.toString());
			// Packed once here and resent unchanged for every accepted search request.
			responseBytes = PacketUtils.packJson(json);
			log("ServerSearchManager init " + username + ",***,"
					+ loginServer + "," + ip + ":" + port);

			this.setName("SmartApi ServerSearchThread");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a 4-byte length prefix followed by that many bytes of UTF-8 JSON. Any failure
	 * returns null instead of throwing, such as a length reaching past the end of the packet's
	 * data array or text that is not a JSON object.
	 */
	protected static JSONObject parsePacket(DatagramPacket packet) {
		JSONObject result = null;

		try {
			byte[] lengthBytes = new byte[4];
			System.arraycopy(packet.getData(), 0, lengthBytes, 0,
					lengthBytes.length);
			int length = PacketUtils.bytesToInt(lengthBytes);

			byte[] maybeJSON = new byte[length];
			System.arraycopy(packet.getData(), lengthBytes.length, maybeJSON, 0,
					maybeJSON.length);

			String jsonString = new String(maybeJSON, "UTF-8");

			result = new JSONObject(jsonString);
		} catch (Exception e) {
		}

		return result;
	}

	private void log(String msg) {
		if (DebugChecker.isDebuggable())
			System.out.println("ServerSearchManager:" + msg);
		LogManager.getInstance().log("ServerSearchManager:" + msg);
		// Writing to the content provider is best-effort: failures are only printed, so logging
		// never interrupts the server.
		try {
			ContentValues cv = new ContentValues();
			String time = PacketUtils.currentTime();
			cv.put("push_udp", time + " " + msg);
			Uri uri = Uri.parse("content://cn.drarito.push.provider/push_udp");
			this.context.getContentResolver().insert(uri, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	protected void startServer() {
		// Only a call made while stopped binds a socket; later calls return without locking.
		if (stopped) {
			synchronized (this) {
				stopped = false;

				try {
					// The socket is created unbound because SO_REUSEADDR must be set before bind.
					this.socket = new DatagramSocket(null);
					this.socket.setReuseAddress(true);
					this.socket.bind(new InetSocketAddress(45231));
					start();
				} catch (Exception e) {
					// If bind or start fails, the state is reset to stopped and the cause is
					// rethrown unchecked.
					if (socket != null) {
						socket.close();
					}
					socket = null;
					context = null;
					responseBytes = null;
					stopped = true;
					throw new RuntimeException(e);
				}
			}

		}
	}

	protected void stopServer() {
		if (!stopped) {
			synchronized (this) {
				stopped = true;
				if (socket != null) {
					// Closing the socket makes the blocked receive in run throw, which lets its
					// loop see stopped and exit.
					socket.close();
				}
				try {
					if (socket != null) {
						// Releases the monitor until run's final block calls notifyAll after
						// tearing down.
						wait();
					}
				} catch (InterruptedException e) {
				}
				socket = null;
				context = null;
				responseBytes = null;
			}
		}
	}

	@Override
	public void run() {
		log("SearchServerRunnable start");
		while (!stopped) {
			try {
				DatagramPacket packet = new DatagramPacket(receiveBuffer,
						receiveBuffer.length);
				socket.setReceiveBufferSize(1024);
				socket.receive(packet);
				JSONObject json = parsePacket(packet);
				// Packets that fail to parse or whose "a" field is not "search" are skipped
				// silently.
				if (json == null || !"search".equals(json.optString("a"))) {
					continue;
				}
				String ip = json.optString("ip");
				// A missing port yields -1, which the check below rejects.
				int port = json.optInt("port", -1);
				if (ip == null || ip.trim().length() == 0 || port < 0) {
					continue;
				}

				InetAddress target = InetAddress.getByName(ip);
				DatagramPacket toPacket = new DatagramPacket(responseBytes,
						responseBytes.length, target, port);
				socket.send(toPacket);
			} catch (Throwable e) {
				log("SearchServerRunnable Throwable " + e);
				// An error after the socket was closed ends the loop. Other errors, for example an
				// unresolvable ip, are logged and the loop keeps receiving.
				if (!stopped && (socket == null || socket.isClosed())) {
					stopped = true;
				}
			}
		}
		// Runs once the loop ends and wakes any stopServer call waiting on this object.
		synchronized (this) {
			if (socket != null) {
				socket.close();
			}
			notifyAll();
			socket = null;
			context = null;
			responseBytes = null;
		}
	}
}
