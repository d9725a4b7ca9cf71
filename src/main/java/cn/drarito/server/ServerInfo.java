/*
 * Describes a found server by name, type, id, host, port, description and last-seen time, with -1
 * marking an unset port or time. Ordering goes by host only, while equality compares the "host :
 * port" text.
 */
package cn.drarito.server;

import java.io.Serializable;

public class ServerInfo implements Serializable, Comparable {
	protected String name = null;
	protected String type = null;
	protected String id = null;
	protected String host = null;
	protected int port = -1;
	protected String description = null;
	protected long lastSeen = -1;

	public int compareHost(ServerInfo service) {
		int result = -1;

		if (service != null) {
			String host2 = service.getHost();
			String host1 = getHost();

			if (host2 == null && host1 == null) {
				result = 0;
			} else if (host2 != null) {
				if (host1 == null) {
					result = 1;
				} else {
					result = host1.compareTo(host2);
				}
			}
		}

		return result;
	}

	public String getName() {
		return name;
	}

	public void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public int compareTo(Object obj) {
		return compareHost((ServerInfo) obj);
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public boolean equals(Object obj) {
		boolean result = false;

		if (obj instanceof ServerInfo) {
			result = (toString().equals(obj.toString()));
		}

		return result;
	}

	public String getDescription() {
		return description;
	}

	public long getLastSeen() {
		return lastSeen;
	}

	public String toString() {
		return host + " : " + port;
	}
}
