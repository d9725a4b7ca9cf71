/*
 * Callbacks for found servers, added or removed connections, incoming JSON messages and errors.
 */
package cn.drarito.server;

import org.json.JSONObject;

public interface ServerListener {
	public void onServerFound(ServerInfo serverInfo);

	public void onConnectionAdded(Connection conn);

	public void onMessage(JSONObject msg);

	public void onConnectionRemoved(Connection connection);

	public void onError(Exception e);
}
