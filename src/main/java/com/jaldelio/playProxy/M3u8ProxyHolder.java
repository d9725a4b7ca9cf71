/*
 * Holds the single M3u8Proxy, created when this holder class is first initialized.
 */
package com.jaldelio.playProxy;

class M3u8ProxyHolder {
    static final M3u8Proxy INSTANCE = new M3u8Proxy();
}
