package com.jaldelio.playProxy.utils;

/**
 * An opened connection.
 */
public interface Connection {
    /** Returns the payload as text. */
    String getText();

    /** Closes the connection. */
    void close();
}
