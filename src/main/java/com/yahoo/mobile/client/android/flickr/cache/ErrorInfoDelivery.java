/*
 * Holds an error array and an error number for one ErrorListener so the call can run later as a
 * Runnable; run passes both to onError unchanged.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo;

final class ErrorInfoDelivery implements Runnable {
    private ErrorListener listener;
    private FlickrErrorInfo[] errors;
    private int errorCode;

    ErrorInfoDelivery(ErrorInfoCallback errorInfoCallback, ErrorListener listener,
            FlickrErrorInfo[] errors, int errorNumber) {
        this.listener = listener;
        this.errors = errors;
        this.errorCode = errorNumber;
    }

    @Override
    public final void run() {
        listener.onError(errors, errorCode);
    }
}
