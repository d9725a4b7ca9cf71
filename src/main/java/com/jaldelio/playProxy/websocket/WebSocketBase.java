/*
 * Accepts websocket handshakes on a server socket and gives each one, wrapped as an HttpRequest,
 * to the subclass's createConnection.
 */
package com.jaldelio.playProxy.websocket;

import com.jaldelio.playProxy.utils.HttpRequest;

import fi.iki.elonen.NanoWSD;

/**
 * A websocket server (nanohttpd-websocket's NanoWSD) on a free port.
 */
public abstract class WebSocketBase extends NanoWSD {

    public WebSocketBase() {
        // Port 0 lets the system choose any free port.
        super(0);
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return createConnection(new HttpRequest(handshake));
    }

    public abstract WebSocketConnection createConnection(HttpRequest req);
}
