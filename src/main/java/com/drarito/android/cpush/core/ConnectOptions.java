package com.drarito.android.cpush.core;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * Eclipse Paho MqttConnectOptions under the name the push library uses.
 */
public class ConnectOptions extends MqttConnectOptions {
}
