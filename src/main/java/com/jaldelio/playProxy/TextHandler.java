/*
 * Callback ProxyWebSocketClient uses to deliver each received text frame's payload.
 */
package com.jaldelio.playProxy;

public interface TextHandler {
    void onMessageReceived(String protocolText);
}
