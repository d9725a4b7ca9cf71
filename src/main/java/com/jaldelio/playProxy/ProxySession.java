/*
 * WebSocket server side that keeps one client connection at a time and passes its text messages to
 * textListener through SessionTextForwarder.
 */
package com.jaldelio.playProxy;

import com.jaldelio.playProxy.utils.HttpRequest;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;
import com.jaldelio.playProxy.websocket.WebSocketBase;
import com.jaldelio.playProxy.websocket.WebSocketConnection;

import java.io.IOException;

class ProxySession extends WebSocketBase {
    public ProxyWebSocketClient socket;
    TextListener textListener;

    protected void forwardText(String text) {
        if (textListener != null) textListener.onMessage(text);
    }

    @Override
    public WebSocketConnection createConnection(HttpRequest req) {
        // A new connection closes the previous one with a normal closure; close errors are
        // ignored.
        if (socket != null) {
            try {
                socket.close(CloseCode.NormalClosure, "");
            } catch (IOException ex) {
            }
        }
        // Debug printing is off for this client.
        socket = new ProxyWebSocketClient(req, false);
        socket.setMessageListener(new SessionTextForwarder(this));
        return socket;
    }
}
