package com.jaldelio.playProxy.utils;

import java.io.IOException;

/**
 * Source of {@link Connection}s.
 */
public interface Channel {
    /** Opens a connection. */
    Connection open() throws IOException;

    /** Releases any resources held by the channel. */
    void release();
}
