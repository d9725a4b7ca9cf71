/*
 * Background job that registers PushService with the push library. It loads the credentials and
 * client token from ConfigCache, builds a five-entry topic list, and splits the stored URL into
 * host and port. It then calls registerPush, with the service as both context and receiver. A
 * non-negative result marks the service connected. A missing host or token, or any exception,
 * leaves the service disconnected.
 */
package cn.drarito.mobile.tv.service;

import android.text.TextUtils;
import android.util.Log;

import cn.drarito.sdk.cache.ConfigCache;

import com.drarito.android.cpush.CrystalPushConfig;
import com.drarito.android.cpush.CrystalPushManager;

import java.net.URI;
import java.util.Arrays;

class RegisterPushTask implements Runnable {

	final PushService service;

	RegisterPushTask(PushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			URI uri = new URI(PushService.mqttHost);
			PushService.mqttUsername = ConfigCache.getValue("cn.drarito.api.config.parm.MQTT_USERNAME");
			PushService.mqttPassword = ConfigCache.getValue("cn.drarito.api.config.parm.MQTT_PWD");
			// Empty username or password values become null before they reach the config.
			if (TextUtils.isEmpty(PushService.mqttUsername))
				PushService.mqttUsername = null;
			if (TextUtils.isEmpty(PushService.mqttPassword))
				PushService.mqttPassword = null;

			PushService.clientId = ConfigCache.getUserToken();

			// Four topics are built from fixed prefixes plus the user, city, and node ids. The
			// fifth is the configured subject, used as-is.
			PushService.subjects = new String[] {
					"ItvMqttToMobileUser" + ConfigCache.getValue("cn.drarito.api.config.auth.USER_ID"),
					"ItvMqttToMobileArea" + ConfigCache.getValue("cn.drarito.api.config.auth.CITY_ID"),
					"ItvMqttToMobileOperator" + ConfigCache.getValue("cn.drarito.api.config.parm.NODE_ID"),
					"ItvMqttToMobileAll", ConfigCache.getValue("cn.drarito.api.config.parm.MQTT_SUBJECT") };

			// Both a parsed host and a non-empty client token are required. Otherwise nothing is
			// registered.
			if (!TextUtils.isEmpty(uri.getHost()) && !TextUtils.isEmpty(PushService.clientId)) {
				PushService.mqttHost = uri.getScheme() + "://" + uri.getHost();
				if (uri.getPort() > 0) {
					PushService.mqttPort = uri.getPort();
				}

				Log.d("itvapp", "PushService mqtt register , HOST=" + PushService.mqttHost + ",PORT=" + PushService.mqttPort
						+ ",SUBJECT=" + Arrays.toString(PushService.subjects) + ",CLIENTID=" + PushService.clientId);

				CrystalPushConfig pushConfig = new CrystalPushConfig(PushService.mqttHost, PushService.mqttPort,
						PushService.subjects, PushService.clientId, PushService.mqttUsername, PushService.mqttPassword,
						!PushService.cleanSession);
				// Keep-alive is 300 seconds.
				pushConfig.setKeepAlive(5 * 60);
				int errorNum = CrystalPushManager.registerPush(pushConfig, service, service);
				Log.d("itvapp", "PushService mqtt register errorNum=" + errorNum);
				if (errorNum >= 0) {
					service.setConnected(true);
				}
			} else {
				Log.d("itvapp", "PushService register() host,clientid == null return");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
