package com.jaldelio.playProxy.speed;

/**
 * ABI of the native libraries the proxy loads (uitvenc, uitvsock).
 */
public enum ProxyCallback {
    armeabi
}
