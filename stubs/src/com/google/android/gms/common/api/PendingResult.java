// Stand-in for Google Play Services' PendingResult: the result is known at once and handed to the callback when it is set.
package com.google.android.gms.common.api;

public final class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
