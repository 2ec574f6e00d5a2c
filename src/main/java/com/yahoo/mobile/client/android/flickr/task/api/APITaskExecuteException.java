/*
 * Common parent of the API task exceptions in this package, linking them to
 * BaseTaskExecuteException with an error code, optional message and cause.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;

public class APITaskExecuteException extends BaseTaskExecuteException {
    
    public APITaskExecuteException(int errorCode, String errorMsg, Throwable origException) {
        super(errorCode, errorMsg, origException);
    }
    
    // constructor without detail error message
    public APITaskExecuteException(int errorCode, Throwable origException) {
        super(errorCode, origException);
    }
}
