/*
 * Static entry point that owns one server stack at a time. The stack is a ServerChannel holding
 * connections, an AcceptThread built on it and a ServerSearchThread given the accept thread's
 * address, plus a separate search sender and receiver pair started by startServices. startServer
 * builds the stack and stores the login values, and stopServer tears the stack down in the same
 * order and clears those values. restartServer replays the values through a stop and a start.
 * broadcast and getConnections go through whichever channel is current.
 */
package cn.drarito.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.drarito.device.DebugChecker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SmartApi {
	/**
	 * Held across a whole restart so two restarts can't interleave their stop and start steps.
	 */
	protected static Object lock = new Object();
	protected static int port = 45232;
	protected static Handler mainHandler = new Handler(Looper.getMainLooper());

	private static Set listeners = Collections
			.synchronizedSet(new HashSet<ServerListener>());
	private static SearchSender pingService = null;
	private static SearchReceiver portFinder = null;

	protected static ServerSearchThread searchThread = null;
	protected static AcceptThread tcpServer = null;
	private static Watchdog watchdog = null;
	private static ApiClient channel = null;

	private static Context context = null;
	private static String username = null;
	private static String password = null;
	private static String mcid = null;
	private static String loginServer = null;

	/**
	 * Volatile so other threads see the flag written by restartServer without taking the lock.
	 */
	private static volatile boolean restarting = false;

	public static void restartServer() {
		synchronized (lock) {
			try {
				restarting = true;
				// The saved values are read before stopServer, which nulls them, and are then
				// passed back into startServer.
				Context context = getContext();
				String username = getUsername();
				String password = getPassword();
				String mcid = getMcid();
				String loginServer = getLoginServer();
				stopServer();
				startServer(context, username, password, mcid, loginServer);
				log("SmartApi.restartServer()");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 开启服务发现广播
	public static void startServices(Context context) {
		try {
			// Runs only when either part is missing. The receiver listens first so its port is
			// known and can be sent in the search.
			if (pingService == null || portFinder == null) {
				pingService = new SearchSender(context);
				portFinder = new SearchReceiver();

				portFinder.startListening();

				int port = portFinder.getPort();

				pingService.sendSearch(port);
			}
		} catch (Exception e) {
			// On failure both parts are stopped and nulled so a later call rebuilds them from
			// scratch.
			if (pingService != null) {
				try {
					pingService.stopSearch();
				} catch (Exception e1) {
				}
				pingService = null;
			}
			if (portFinder != null) {
				try {
					portFinder.stopListening();
				} catch (Exception e1) {
				}
				portFinder = null;
			}
		}
	}

	// 开启服务容器 监听接收
	protected static void startServer(Context context, String username,
			String password, String mcid, String loginServer) {

		SmartApi.context = context;
		SmartApi.username = username;
		SmartApi.password = password;
		SmartApi.mcid = mcid;
		SmartApi.loginServer = loginServer;

		try {
			channel = new ServerChannel(context);
			// The accept thread is started before the search thread is built, because the search
			// thread is given its local IP and port.
			tcpServer = new AcceptThread((ServerChannel) channel);
			tcpServer.startServer();

			searchThread = new ServerSearchThread(username, password, mcid,
					loginServer, tcpServer.getLocalIp(), tcpServer.getPort(),
					context);
			searchThread.startServer();

			log("SmartApi ServerStart OK");
		} catch (Throwable e) {
			e.printStackTrace();

			// Undoes whatever was created, in the same order as stopServer, so a partly started
			// stack leaves no fields set.
			if (channel != null) {
				try {
					channel.close();
				} catch (Exception e1) {
				}
				channel = null;
			}

			if (tcpServer != null) {
				try {
					tcpServer.stopServer();
				} catch (Exception e1) {
				}
				tcpServer = null;
			}

			if (searchThread != null) {
				try {
					searchThread.stopServer();
				} catch (Exception e1) {
				}
				searchThread = null;
			}

			log("SmartApi ServerStart Error");
		}

	}

	protected static void setChannel(ApiClient channel) {
		// The previous channel is closed before it is replaced so its connections are not left
		// open.
		if (SmartApi.channel != null) {
			SmartApi.channel.close();
			SmartApi.channel = null;
		}
		SmartApi.channel = channel;
	}

	// 添加服务
	public static void addServer(ServerInfo server) {
		if (server == null) {
			throw new RuntimeException("Server is null");
		}
		ApiClient.connect(server);
	}

	// 添加监听
	public static void addListener(ServerListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	private static void log(String msg) {
		if (DebugChecker.isDebuggable()) {
			System.out.println("SmartApi:" + msg);
		}
		// Always goes to LogManager; goes to the console only when debuggable.
		LogManager.getInstance().log("SmartApi:" + msg);
	}

	// 广播
	public static void broadcast(JSONObject json) {
		if (json != null && channel != null) {
			channel.send(json);
		}
	}

	// 关闭服务
	protected static void stopServer() {
		if (channel != null) {
			try {
				channel.close();
			} catch (Exception e) {
			}
			channel = null;
		}

		if (tcpServer != null) {
			try {
				tcpServer.stopServer();
			} catch (Exception e) {
			}
			tcpServer = null;
		}

		if (searchThread != null) {
			try {
				searchThread.stopServer();
			} catch (Exception e) {
			}
			searchThread = null;
		}

		// After a plain stop these are null, so a later restartServer starts with null login
		// values.
		context = null;
		username = null;
		password = null;
		mcid = null;
		loginServer = null;

		channel = null;
	}

	// 关闭服务发现广播
	public static void stopServices() {

		if (pingService != null) {
			try {
				pingService.stopSearch();
			} catch (Exception e) {
			}
			pingService = null;
		}

		if (portFinder != null) {
			try {
				portFinder.stopListening();
			} catch (Exception e) {
			}
			portFinder = null;
		}

	}

	// 检测重启服务
	public static boolean isRestarting() {
		return restarting;
	}

	// 断开所有Socket连接
	public static void disconnectAll() {
		if (channel != null) {
			// Closes the connections but keeps the channel reference, unlike stopServer.
			channel.close();
		}
	}

	protected static Set getListeners() {
		return listeners;
	}

	// 获取所有Socket连接
	public static Set getConnections() {
		Set result = null;

		// Without a channel a new empty set is returned. Otherwise the channel's own set is
		// returned, so later changes to it show through.
		if (channel == null) {
			result = new HashSet();
		} else {
			result = channel.getConnections();
		}

		return result;
	}

	public static String getUsername() {
		return username;
	}

	public static String getPassword() {
		return password;
	}

	public static String getMcid() {
		return mcid;
	}

	public static String getLoginServer() {
		return loginServer;
	}

	public static Context getContext() {
		return context;
	}

}
