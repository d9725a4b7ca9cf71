/*
 * Android service that keeps the app registered with the Crystal push library and reacts to pushed
 * JSON messages. start and stop send START or STOP intents, and onStartCommand turns these into
 * connect or disconnect. Those two methods run RegisterPushTask or UnregisterPushTask on a new
 * thread. The tasks read and write the static connection fields below, then report back through
 * setConnected, which also switches RemoteControlManager on or off.
 */
package cn.drarito.mobile.tv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.drarito.api.request2.LoginRequest;
import cn.drarito.mobile.tv.AppConfig;
import cn.drarito.mobile.tv.download.RemoteControlManager;
import cn.drarito.sdk.cache.ConfigCache;

import com.drarito.android.cpush.CrystalMessage;
import com.drarito.android.cpush.CrystalOutException;
import com.drarito.android.cpush.CrystalPushBaseReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service implements CrystalPushBaseReceiver {

	/**
	 * Set by start. KickOutDialogListener reads it to decide which screen to close or refresh.
	 */
	static Context appContext;
	static String mqttHost = "";
	static int mqttPort = 1883;
	static String clientId = "";
	static String mqttUsername = null;
	static String mqttPassword = null;
	static String[] subjects = null;
	/**
	 * Passed negated to CrystalPushConfig, so true here gives false there.
	 */
	static boolean cleanSession = true;

	/**
	 * Guards connect and disconnect. It changes only when a task calls setConnected.
	 */
	private boolean connected = false;

	public static void start(Context context) {
		appContext = context;
		mqttHost = ConfigCache.getValue("cn.drarito.api.config.parm.MQTT_HOST_URL");
		String loginname = ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID");
		// Registration is skipped when no push host is configured or when the user id is
		// anonymous, in any letter case.
		if (!TextUtils.isEmpty(mqttHost) && !loginname.equalsIgnoreCase("anonymous")) {
			Intent intent = new Intent(appContext, PushService.class);
			intent.setAction("START");
			appContext.startService(intent);
		}
	}

	void setConnected(boolean connected) {
		this.connected = connected;
		RemoteControlManager.getInstance().setEnabled(this.connected);
	}

	/**
	 * STOP goes through startService as well, so it reaches the running instance's onStartCommand.
	 */
	public static void stop(Context context) {
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("STOP");
		context.startService(intent);
	}

	private synchronized void connect() {
		if (!connected) {
			Thread t = new Thread(new RegisterPushTask(this));
			t.start();
		}
	}

	private synchronized void disconnect() {
		if (connected) {
			Thread t = new Thread(new UnregisterPushTask(this));
			t.start();
		}
	}

	/**
	 * Logs in with empty credentials and the default oid. KickOutHandler receives the result.
	 */
	final void relogin() {
		new LoginRequest("", "", AppConfig.oidDefault).login(new KickOutHandler(this));
	}

	@Override
	public void connectionLost(CrystalOutException e) {
		Log.d("itvapp", "PushService connectionLost");
	}

	@Override
	public void messageArrived(String topic, CrystalMessage message) {
		Log.d("itvapp", "messageArrived " + message);
		String msg = message.toString();
		if (!TextUtils.isEmpty(msg)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(msg);
				// Error code 2011 triggers a re-login. Action code ITVMQTT03002 cancels pending
				// remote-control work. Other messages, and text that is not valid JSON, are only
				// logged.
				if (jsonObj.has("ErrorCode") && "2011".equals(jsonObj.optString("ErrorCode"))) {
					relogin();
				} else if (jsonObj.has("ActionCode") && "ITVMQTT03002".equals(jsonObj.optString("ActionCode"))) {
					RemoteControlManager.getInstance().cancelPending();
				}
			} catch (JSONException e) {
				Log.d("itvapp", "messageArrived Error");
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent reaches here when the system restarts the sticky service, so it
		// reconnects.
		if (intent == null || intent.getAction() == null) {
			connect();
		} else if ("STOP".equals(intent.getAction())) {
			disconnect();
			this.stopSelf();
		} else if ("START".equals(intent.getAction())) {
			connect();
		}

		return Service.START_STICKY;
	}

}
