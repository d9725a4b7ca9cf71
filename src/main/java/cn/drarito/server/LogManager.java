/*
 * Lazily created singleton, built inside a synchronized getter, that writes each message at info
 * level under the SmartApi tag.
 */
package cn.drarito.server;

import android.util.Log;

/**
 * SmartApi 日志
 */
public class LogManager {

	private static LogManager instance = null;

	public static synchronized LogManager getInstance() {
		if (instance == null) {
			instance = new LogManager();
		}
		return instance;
	}

	public void log(String msg) {
		Log.i("SmartApi", msg);
	}
}
