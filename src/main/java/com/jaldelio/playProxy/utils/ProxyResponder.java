package com.jaldelio.playProxy.utils;

import fi.iki.elonen.NanoHTTPD;

/**
 * The proxy's http server (NanoHTTPD), listening on all interfaces.
 */
public abstract class ProxyResponder extends NanoHTTPD {
    private final int port;

    public ProxyResponder(int port) {
        super(port);
        this.port = port;
    }

    public abstract HttpResponse serve(HttpRequest req);

    @Override
    public Response serve(IHTTPSession session) {
        return serve(new HttpRequest(session));
    }

    public int getPort() {
        return port;
    }

    /** clears what the server keeps for the current playback */
    public void reset() {
    }
}
