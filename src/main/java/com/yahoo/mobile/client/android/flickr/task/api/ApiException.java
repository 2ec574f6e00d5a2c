/*
 * Carries an ErrorCode with an optional message and cause; ApiTask turns unsendable requests,
 * error answers and unreadable answers into it.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.ErrorCode;
import com.yahoo.mobile.client.android.flickr.task.TaskFailedException;

/**
 * A call of the Flickr API failed: it could not be signed, the server could not be reached, or
 * the server answered with an error.
 */
public class ApiException extends TaskFailedException {

    public ApiException(ErrorCode kind, String errorInfo, Throwable throwable) {
        super(kind, errorInfo, throwable);
    }

    /**
     * For failures with no message beyond the cause.
     */
    public ApiException(ErrorCode kind, Throwable throwable) {
        super(kind, throwable);
    }
}
