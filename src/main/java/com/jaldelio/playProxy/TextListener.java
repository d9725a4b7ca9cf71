/*
 * Receives text messages from ProxySession's current WebSocket connection.
 */
package com.jaldelio.playProxy;

public interface TextListener {
    void onMessage(String text);
}
