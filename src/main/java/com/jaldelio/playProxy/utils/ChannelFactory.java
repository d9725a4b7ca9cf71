package com.jaldelio.playProxy.utils;

/**
 * Factory for creating {@link Channel} instances.
 */
public interface ChannelFactory {
    /** Creates a new channel. */
    Channel create();
}
