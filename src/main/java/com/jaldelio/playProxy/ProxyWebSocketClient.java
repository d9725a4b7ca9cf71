/*
 * A single WebSocket connection. handleFrame hands each text frame's payload to messageListener
 * before normal processing, onMessage echoes messages back, and the debug flag prints frames and
 * closes to standard output.
 */
package com.jaldelio.playProxy;

import com.jaldelio.playProxy.utils.HttpRequest;
import com.jaldelio.playProxy.utils.Logger;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;
import com.jaldelio.playProxy.websocket.Opcode;
import com.jaldelio.playProxy.websocket.WebSocketConnection;
import com.jaldelio.playProxy.websocket.WebSocketFrame;

import java.io.IOException;

class ProxyWebSocketClient extends WebSocketConnection {
    private final boolean debug;
    TextHandler messageListener;

    public ProxyWebSocketClient(HttpRequest request, boolean debug) {
        super(request);
        this.debug = debug;
    }

    @Override
    protected void onFrame(WebSocketFrame frame) {
        if (this.debug) System.out.println("" + frame);
    }

    @Override
    protected void onClose(CloseCode code, String reason, boolean remote) {
        if (this.debug) {
            System.out.println("" + (remote ? "Remote" : "Self")
                    + "] " + (code == null ? ("UnknownCloseCode[" + code + "]") : code)
                    + (reason == null || reason.isEmpty() ? "" : ": " + reason));
        }
    }

    public void setMessageListener(TextHandler messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    protected void onException(IOException e) {
        e.printStackTrace();
    }

    protected void deliverText(String protocolText) {
        if (messageListener != null) messageListener.onMessageReceived(protocolText);
    }

    // Echoes the received message back to the peer.
    @Override
    protected void onMessage(WebSocketFrame frame) {
        try {
            // Frames a server sends must be unmasked in the WebSocket protocol; a send failure is
            // rethrown unchecked.
            frame.clearMask();
            this.sendFrame(frame);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void handleFrame(WebSocketFrame frame) throws IOException {
        if (this.debug) System.out.println("" + frame);
        // Only text frames are delivered, but every frame, text included, still goes on to
        // super.handleFrame.
        if (frame.getOpcode() == Opcode.Text) {
            String text = frame.getTextPayload();
            Logger.verbose("", text);
            deliverText(text);
        }
        super.handleFrame(frame);
    }

    @Override
    public synchronized void sendFrame(WebSocketFrame frame) throws IOException {
        if (this.debug) System.out.println("" + frame);
        super.sendFrame(frame);
    }

}
