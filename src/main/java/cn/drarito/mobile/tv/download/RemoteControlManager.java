/*
 * Publishes remote control commands as JSON through CrystalPushManager and tells one callback
 * whether a reply came in time. sendCommand stores the callback and arms a 1500 ms timeout on the
 * main-thread handler. cancelPending disarms it and calls onResponse, while
 * RemoteControlTimeoutTask calls onTimeout and drops the callback. A new command replaces the
 * callback of one still pending.
 */
package cn.drarito.mobile.tv.download;

import android.os.Handler;
import android.os.Looper;

import cn.drarito.sdk.cache.ConfigCache;

import com.drarito.android.cpush.CrystalPushManager;

import java.util.Map;

import org.json.JSONObject;

public class RemoteControlManager {
	
	private static RemoteControlManager instance = null;
	
	public static RemoteControlManager getInstance() {
		if (instance == null) {
			instance = new RemoteControlManager();
		}
		return instance;
	}
	
	RemoteControlCallback callback = null;
	
	private Handler handler = new Handler(Looper.getMainLooper());
	
	private boolean enabled = false;
	
	private Runnable timeoutTask = new RemoteControlTimeoutTask(this);
	
	/**
	 * 发送控制命令
	 * @param parameters 控制命令参数
	 * @param callback 回调
	 */
	public void sendCommand(Map parameters, RemoteControlCallback callback) {
		// Sending is off until setEnabled(true), and when the config flag is not 1 (its default)
		// or parameters is null, nothing is sent and the callback gets onTimeout at once.
		if (enabled && ConfigCache.getIntValue("cn.drarito.api.config.parm.REMOTE_CONTROL_FOR_MQTT", 1) == 1 && parameters != null) {
			this.callback = callback;
			handler.removeCallbacks(timeoutTask);
			handler.postDelayed(timeoutTask, 1500);
			// The caller's map is changed in place. ActionCode gets a default only if it is
			// absent, while TimeMillis, FromId and FromTopic are always overwritten.
			if (!parameters.containsKey("ActionCode")) {
				parameters.put("ActionCode", "ITVMQTT03001");
			}
			String from = "ItvMqttToMobileUser" + ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID");
			String to = "ItvMqttToStbUser" + ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID");
			parameters.put("TimeMillis", String.valueOf(System.currentTimeMillis()));
			parameters.put("FromId", ConfigCache.getUserToken());
			parameters.put("FromTopic", from);
			CrystalPushManager.publish("stb" + ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"), to, new JSONObject(parameters).toString());
		} else if (callback != null) {
			callback.onTimeout();
		}
	}
	
	public void setEnabled(boolean flag) {
		enabled = flag;
	}
	
	public void cancelPending() {
		handler.removeCallbacks(timeoutTask);
		if (callback != null) {
			callback.onResponse();
		}
	}
	
	public void clearCallback() {
		callback = null;
	}
}
