/*
 * Request-execution error with a code the caller gives; since it extends
 * APIRequestExecuteException, handlers for that type also catch it.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

public class APIOAuthTimeException extends APIRequestExecuteException{
    public APIOAuthTimeException(int errorCode, String errorMsg, Throwable origException) {
        super(errorCode, errorMsg, origException);
    }

    // constructor without detail error message
    public APIOAuthTimeException(int errorCode, Throwable origException) {
        super(errorCode, origException);
    }
}
