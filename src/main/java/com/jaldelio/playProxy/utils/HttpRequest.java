/*
 * Wraps a NanoHTTPD session and forwards every IHTTPSession call to it unchanged, adding a
 * settable request number and a getParams alias. Each result comes straight from the wrapped
 * session, so reads made after parseBody reflect whatever that call added to it.
 */
package com.jaldelio.playProxy.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * A request to the proxy: NanoHTTPD's session (header names in lower case, decoded parameters).
 */
public class HttpRequest implements NanoHTTPD.IHTTPSession {
    /**
     * The only source for every read, including the body stream. Apart from sessionId, the wrapper
     * keeps no state of its own.
     */
    private final NanoHTTPD.IHTTPSession session;
    private int sessionId;

    public HttpRequest(NanoHTTPD.IHTTPSession session) {
        this.session = session;
    }

    /** the proxy's request number */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    /** query parameters, first value of each */
    @SuppressWarnings("deprecation")
    public Map<String, String> getParams() {
        // Makes the same call as getParms and returns the same map.
        return session.getParms();
    }

    @Override
    public void execute() throws IOException {
        // Runs the wrapped session's full request cycle; this wrapper adds nothing to it.
        session.execute();
    }

    @Override
    public NanoHTTPD.CookieHandler getCookies() {
        return session.getCookies();
    }

    @Override
    public Map<String, String> getHeaders() {
        return session.getHeaders();
    }

    @Override
    public InputStream getInputStream() {
        // This is the same stream the session reads the body from, so bytes consumed here are no
        // longer available to parseBody.
        return session.getInputStream();
    }

    @Override
    public NanoHTTPD.Method getMethod() {
        return session.getMethod();
    }

    @Override
    @SuppressWarnings("deprecation")
    public Map<String, String> getParms() {
        return session.getParms();
    }

    @Override
    public Map<String, List<String>> getParameters() {
        // Keeps every value of each parameter, unlike getParms and getParams.
        return session.getParameters();
    }

    @Override
    public String getQueryParameterString() {
        return session.getQueryParameterString();
    }

    @Override
    public String getUri() {
        return session.getUri();
    }

    @Override
    public void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException {
        // Works on the wrapped session, so later parameter reads through this wrapper see any
        // fields it decoded.
        session.parseBody(files);
    }

    @Override
    public String getRemoteIpAddress() {
        return session.getRemoteIpAddress();
    }

    @Override
    public String getRemoteHostName() {
        return session.getRemoteHostName();
    }
}
