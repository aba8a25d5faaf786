// Stand-in for Google Play services (play-services-base) Status: the status of a Play
// services call, with an optional message and no resolution.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= CommonStatusCodes.SUCCESS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * The stand-in offers no way to resolve a failure.
     */
    public PendingIntent getResolution() {
        return null;
    }

    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + CommonStatusCodes.getStatusCodeString(statusCode) + ", message=" + statusMessage + "}";
    }
}
