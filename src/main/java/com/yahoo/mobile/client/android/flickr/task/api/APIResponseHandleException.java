/*
 * Error while handling an API response, passing the caller's code, optional message and cause to
 * APITaskExecuteException.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

public class APIResponseHandleException extends APITaskExecuteException {
    public APIResponseHandleException(int errorCode, String errorMsg, Throwable origException) {
        super(errorCode, errorMsg, origException);
    }

    // constructor without detail error message
    public APIResponseHandleException(int errorCode, Throwable origException) {
        super(errorCode, origException);
    }
}
