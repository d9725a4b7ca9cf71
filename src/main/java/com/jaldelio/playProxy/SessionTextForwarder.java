/*
 * Bridges ProxyWebSocketClient's TextHandler callback to ProxySession.forwardText, which passes
 * the text to the session's TextListener.
 */
package com.jaldelio.playProxy;

class SessionTextForwarder implements TextHandler {
    final ProxySession session;

    SessionTextForwarder(ProxySession session) {
        this.session = session;
    }

    @Override
    public void onMessageReceived(String protocolText) {
        this.session.forwardText(protocolText);
    }
}
