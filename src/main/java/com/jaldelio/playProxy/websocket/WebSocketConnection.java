/*
 * Adapts NanoWSD's websocket callbacks to this package's WebSocketFrame: each received frame is
 * wrapped, passed to onFrame and then handleFrame, and whole messages reach the abstract
 * onMessage.
 */
package com.jaldelio.playProxy.websocket;

import com.jaldelio.playProxy.utils.HttpRequest;

import java.io.IOException;

import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;

/**
 * One websocket connection (nanohttpd-websocket's WebSocket).
 */
public abstract class WebSocketConnection extends NanoWSD.WebSocket {

    public WebSocketConnection(HttpRequest request) {
        super(request);
    }

    @Override
    protected void onOpen() {
    }

    @Override
    protected void onPong(NanoWSD.WebSocketFrame pong) {
    }

    @Override
    protected final void onMessage(NanoWSD.WebSocketFrame message) {
        onMessage(new WebSocketFrame(message));
    }

    /** a whole text or binary message */
    protected abstract void onMessage(WebSocketFrame frame);

    @Override
    protected void debugFrameReceived(NanoWSD.WebSocketFrame frame) {
        WebSocketFrame received = new WebSocketFrame(frame);
        onFrame(received);
        // An IOException from handleFrame is passed to onException instead of being thrown out of
        // this receive hook.
        try {
            handleFrame(received);
        } catch (IOException e) {
            onException(e);
        }
    }

    /** each frame received */
    protected void onFrame(WebSocketFrame frame) {
    }

    /** each frame received; the library handles it (close, ping, messages) after this */
    protected void handleFrame(WebSocketFrame frame) throws IOException {
    }

    /**
     * Synchronized on this connection, so frames sent from several threads through this method are
     * not written interleaved.
     */
    public synchronized void sendFrame(WebSocketFrame frame) throws IOException {
        super.sendFrame(frame);
    }

    public void close(CloseCode code, String reason) throws IOException {
        // False marks the close as started by this side, not by the remote peer.
        close(code, reason, false);
    }

    public void write(String text) throws IOException {
        send(text);
    }
}
