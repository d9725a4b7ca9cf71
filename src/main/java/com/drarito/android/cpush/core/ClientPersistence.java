package com.drarito.android.cpush.core;

import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Eclipse Paho MemoryPersistence under the name the push library uses.
 */
public class ClientPersistence extends MemoryPersistence {
}
