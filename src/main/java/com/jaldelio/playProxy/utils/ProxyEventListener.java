package com.jaldelio.playProxy.utils;

/**
 * Receives what the proxy logs.
 */
public interface ProxyEventListener {
    /**
     * @param eventCode     log priority (android.util.Log: 6 error, 5 warn, 4 info, ...)
     * @param messageHeader tag
     * @param messageBody   message
     */
    void onEvent(int eventCode, String messageHeader, String messageBody);
}
