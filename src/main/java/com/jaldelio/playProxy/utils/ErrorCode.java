/*
 * Enum of the five HTTP statuses the proxy uses. Each constant wraps a NanoHTTPD Response.Status
 * and exposes its number and text.
 */
package com.jaldelio.playProxy.utils;

import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * The http statuses the proxy answers with (NanoHTTPD's Response.Status).
 */
public enum ErrorCode implements StatusCode {
    OK(Status.OK),
    PARTIAL_CONTENT(Status.PARTIAL_CONTENT),
    BAD_REQUEST(Status.BAD_REQUEST),
    NOT_FOUND(Status.NOT_FOUND),
    INTERNAL_ERROR(Status.INTERNAL_ERROR);

    private final Status status;

    ErrorCode(Status status) {
        this.status = status;
    }

    @Override
    public int getCode() {
        // Returns the same value as getRequestStatus, e.g. PARTIAL_CONTENT yields 206.
        return status.getRequestStatus();
    }

    @Override
    public int getRequestStatus() {
        return status.getRequestStatus();
    }

    @Override
    public String getDescription() {
        return status.getDescription();
    }
}
