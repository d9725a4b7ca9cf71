/*
 * Server-side channel that keeps a synchronized set of live connections and sends each JSON
 * message to every one of them through the inherited sendTo. Only connections that are already
 * connected are added. close shuts down the base client, then closes and forgets all tracked
 * connections.
 */
package cn.drarito.server;

import android.content.Context;

import cn.drarito.device.DebugChecker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class ServerChannel extends ApiClient {

	// 服务端连接维护
	private Set connections = Collections.synchronizedSet(new HashSet());

	public ServerChannel(Context context) {
		this.context = context;
	}

	private void log(String msg) {
		if (DebugChecker.isDebuggable()) {
			System.out.println("ServerChannel:" + msg);
		}
	}

	@Override
	public void close() {
		super.close();

		// Copying and then clearing empties the shared set before any socket is closed. A failure
		// on one connection is ignored so the rest still close.
		Set cons = new HashSet(connections);
		connections.clear();

		for (Iterator i = cons.iterator(); i.hasNext();) {
			Connection con = (Connection) i.next();

			try {
				con.closeConnection();
				log("disConnect " + con.getHost() + "," + con.getAddress() + ":"
						+ con.getPort());
			} catch (Exception e) {
			}
		}
	}

	public void addConnection(Connection connection) {
		if (connection != null && connection.isConnected()) {
			connections.add(connection);
			log("addConnect " + connection.getHost() + "," + connection.getAddress() + ":"
					+ connection.getPort());
		}
	}
	
	/**
	 * Returns the field itself, so callers see later adds and clears.
	 */
	@Override
	public Set getConnections(){
		return connections;
	}

	@Override
	public void send(JSONObject json) {
		if (json != null && !connections.isEmpty()) {
			for (Iterator i = connections.iterator(); i.hasNext();) {
				Connection con = (Connection) i.next();

				try {
					sendTo(json, con);
				} catch (Exception e) {
				}
			}
		}
	}

}
