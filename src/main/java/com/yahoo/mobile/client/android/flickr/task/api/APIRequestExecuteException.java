/*
 * Error while executing an API request, carrying a code the caller gives, an optional message and
 * the cause; APIOAuthTimeException extends it.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

public class APIRequestExecuteException extends APITaskExecuteException {
    public APIRequestExecuteException(int errorCode, String errorMsg, Throwable origException) {
        super(errorCode, errorMsg, origException);
    }

    // constructor without detail error message
    public APIRequestExecuteException(int errorCode, Throwable origException) {
        super(errorCode, origException);
    }
}
