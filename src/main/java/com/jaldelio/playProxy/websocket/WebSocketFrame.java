/*
 * Wraps a NanoWSD frame and exposes its opcode and its unmasking under this package's method
 * names.
 */
package com.jaldelio.playProxy.websocket;

/**
 * A websocket frame (nanohttpd-websocket's WebSocketFrame).
 */
public class WebSocketFrame extends fi.iki.elonen.NanoWSD.WebSocketFrame {

    public WebSocketFrame(fi.iki.elonen.NanoWSD.WebSocketFrame frame) {
        super(frame);
    }

    public OpCode getOpcode() {
        return getOpCode();
    }

    public void clearMask() {
        setUnmasked();
    }
}
