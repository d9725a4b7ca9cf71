package com.jaldelio.playProxy.speed;

/**
 * Play level: which variants of a master playlist the proxy uses.
 * The proxy url carries the ordinal as proxyType.
 */
public enum PlayLevel {
    /** not proxied (file urls and the player's own urls) */
    Unavailable,
    /** the first variant only */
    Level2Low,
    /** the last variant only */
    Level2High,
    /** all variants, segments picked by speed, lowest when unknown */
    RAWithLow,
    /** all variants, segments picked by speed, highest when unknown */
    RAWithHigh
}
