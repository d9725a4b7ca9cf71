/*
 * Every five seconds, checks under SmartApi.lock whether the search thread or the TCP server is
 * missing or stopped, and whether the local IP changed or is empty. An IP change or an empty IP
 * stops and clears both servers. If SmartApi.isRestarting() is true and the IP is non-empty, any
 * of these conditions triggers SmartApi.restartServer(), which is called outside the lock.
 */
package cn.drarito.server;

import cn.drarito.device.status.NetworkUtils;
import cn.drarito.util.StringUtils;

public class Watchdog extends Thread {

	private volatile boolean running = true;
	/**
	 * IP seen on the previous pass; it starts as null.
	 */
	private String lastNetwork = null;

	@Override
	public void run() {
		while (running) {
			try {

				boolean check = false;

				try {
					synchronized (SmartApi.lock) {
						// 检测多播和TCP传输进程
						if (SmartApi.searchThread == null
								|| SmartApi.searchThread.isStopped()) {
							check = true;
						}
						if (SmartApi.tcpServer == null
								|| SmartApi.tcpServer.isStopped()) {
							check = true;
						}

						// 检测网络 IP是否变化
						String network = NetworkUtils.getLocalIp();

						if (!StringUtils.equalsIgnoreCase(network, lastNetwork)
								|| StringUtils.isEmpty(network)) {
							// Fields are cleared after stopping so that later passes treat the
							// servers as missing.
							if (SmartApi.searchThread != null) {
								SmartApi.searchThread.stopServer();
								SmartApi.searchThread = null;
							}
							if (SmartApi.tcpServer != null) {
								SmartApi.tcpServer.stopServer();
								SmartApi.tcpServer = null;
							}
							lastNetwork = network;
							check = true;
						}
					}

					if (SmartApi.isRestarting() && check
							&& !StringUtils.isEmpty(NetworkUtils.getLocalIp())) {
						SmartApi.restartServer();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				synchronized (this) {
					try {
						// The pause sits in finally so it also runs when a pass throws; an
						// interrupt is ignored and the loop continues.
						wait(5000);
					} catch (InterruptedException e) {

					}
				}

			}
		}
	}
}
