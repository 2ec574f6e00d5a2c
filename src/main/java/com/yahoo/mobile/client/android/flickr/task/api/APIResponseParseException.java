/*
 * Error while parsing an API response, with the caller's code, optional message and cause passed
 * up to APITaskExecuteException.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

public class APIResponseParseException extends APITaskExecuteException {
    public APIResponseParseException(int errorCode, String errorMsg, Throwable origException) {
        super(errorCode, errorMsg, origException);
    }

    // constructor without detail error message
    public APIResponseParseException(int errorCode, Throwable origException) {
        super(errorCode, origException);
    }
}
