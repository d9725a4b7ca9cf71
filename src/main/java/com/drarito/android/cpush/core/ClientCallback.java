package com.drarito.android.cpush.core;

import org.eclipse.paho.client.mqttv3.MqttCallback;

/**
 * Eclipse Paho MqttCallback under the name the push library uses.
 */
public interface ClientCallback extends MqttCallback {
}
