// Stand-in for Google Play Services' Status.
package com.google.android.gms.common.api;

public final class Status {
    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    /** Codes up to 0 mean success, as in the library. */
    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public boolean hasResolution() {
        return false;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }
}
