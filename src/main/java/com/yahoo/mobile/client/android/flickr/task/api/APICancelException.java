/*
 * Cancellation of an API task, always carrying TaskConstants.APICANCEL_ERROR as its code, so
 * callers pass only a message and the cause.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.TaskConstants;

public class APICancelException extends APITaskExecuteException {
    // constructor with error info
    public APICancelException(String errorfo, Throwable origException) {
        super(TaskConstants.APICANCEL_ERROR, errorfo, origException);
    }

    // constructor without detail error message
    public APICancelException(Throwable origException) {
        super(TaskConstants.APICANCEL_ERROR, origException);
    }
}
