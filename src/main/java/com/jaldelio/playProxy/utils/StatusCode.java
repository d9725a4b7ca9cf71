package com.jaldelio.playProxy.utils;

import fi.iki.elonen.NanoHTTPD;

/**
 * Http status of a proxy response (NanoHTTPD's IStatus).
 */
public interface StatusCode extends NanoHTTPD.Response.IStatus {
    /** the status code, as getRequestStatus() */
    int getCode();
}
