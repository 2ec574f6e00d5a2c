/*
 * Error raised while building an API request, passing the caller's code, optional message and
 * cause straight to APITaskExecuteException.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

public class APIRequestConstructException extends APITaskExecuteException {
    public APIRequestConstructException(int errorCode, String errorMsg, Throwable origException) {
        super(errorCode, errorMsg, origException);
    }

    // constructor without detail error message
    public APIRequestConstructException(int errorCode, Throwable origException) {
        super(errorCode, origException);
    }
}
