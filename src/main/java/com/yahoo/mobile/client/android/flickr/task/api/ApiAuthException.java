/*
 * Raised by ApiTask.failureOf when the web API answers that the call needs a signed-in user, so
 * callers can catch it apart from other ApiExceptions.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.ErrorCode;

/**
 * A call of the Flickr API was refused because the account's authorization is no longer valid,
 * so the user has to sign in again.
 */
public class ApiAuthException extends ApiException {

    public ApiAuthException(ErrorCode kind, String errorInfo, Throwable throwable) {
        super(kind, errorInfo, throwable);
    }
}
