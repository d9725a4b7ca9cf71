package com.drarito.android.cpush.core;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Eclipse Paho MqttClient under the name the push library uses.
 */
public class PushClient extends MqttClient {

	public PushClient(String serverURI, String clientId, ClientPersistence persistence) throws MqttException {
		super(serverURI, clientId, persistence);
	}
}
