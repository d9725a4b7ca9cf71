package com.jaldelio.playProxy.model;

import java.io.InputStream;

/**
 * Body of an http request and whether it was finally served over https.
 */
public class HttpResult {
    public InputStream body;
    public boolean isHttps;

    public HttpResult(InputStream body, boolean isHttps) {
        this.body = body;
        this.isHttps = isHttps;
    }
}
