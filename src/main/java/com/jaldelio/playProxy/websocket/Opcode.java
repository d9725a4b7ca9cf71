package com.jaldelio.playProxy.websocket;

import fi.iki.elonen.NanoWSD.WebSocketFrame.OpCode;

/**
 * Frame opcodes, as nanohttpd-websocket's OpCode.
 */
public final class Opcode {
    public static final OpCode Text = OpCode.Text;

    private Opcode() {
    }
}
