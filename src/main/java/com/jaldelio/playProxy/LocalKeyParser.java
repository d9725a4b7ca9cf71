/*
 * Declares two native methods that return the Base64 text of the HTTP and HTTPS keys.
 */
package com.jaldelio.playProxy;

class LocalKeyParser {
    public native String getKeyHttps();

    public native String getKeyHttp();
}
