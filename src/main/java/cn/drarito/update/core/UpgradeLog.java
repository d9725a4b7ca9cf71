/*
 * Writes messages to the Android log at debug, info, warn or error priority; each public method
 * passes its level and a null throwable to the private log method.
 */
package cn.drarito.update.core;

import android.text.TextUtils;
import android.util.Log;

/**
 * 升级日志
 */
public class UpgradeLog {

	private static void log(int priority, Throwable tr, String tag, String msg,
			Object... args) {
		// The message is treated as a format pattern only when arguments are given, so a lone "%"
		// without arguments is printed as is.
		if (args.length > 0) {
			msg = String.format(msg, args);
		}
		if (tr != null) {
			if (msg == null) {
				msg = tr.getMessage();
			}
			msg = String.format("", msg, Log.getStackTraceString(tr));
		}
		// Null or empty messages are dropped.
		if (!TextUtils.isEmpty(msg)) {
			Log.println(priority, tag, msg);
		}
	}

	public static void logDebug(String tag, String msg, Object... args) {
		log(Log.DEBUG, null, tag, msg, args);
	}

	public static void logInfo(String tag, String msg, Object... args) {
		log(Log.INFO, null, tag, msg, args);
	}

	public static void logWarn(String tag, String msg, Object... args) {
		log(Log.WARN, null, tag, msg, args);
	}

	public static void logError(String tag, String msg, Object... args) {
		log(Log.ERROR, null, tag, msg, args);
	}
}
