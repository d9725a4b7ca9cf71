/*
 * Checked exception that pairs an ErrorCode with its message and optional cause, so callers can
 * branch on getCode() instead of parsing message text.
 */
package com.jaldelio.playProxy.utils;

/**
 * Exception carrying an {@link ErrorCode}.
 */
public final class ProxyException extends Exception {

    private final ErrorCode code;

    public ProxyException(ErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public ProxyException(ErrorCode code, String message, Exception cause) {
        super(message, cause);
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
