/*
 * Task exception for dispatch failures, adding only constructors that pass an error code and
 * optional text and cause to BaseTaskException.
 */
package com.yahoo.mobile.client.android.flickr.task;

public class BaseTaskDispatchException extends BaseTaskException {

    public BaseTaskDispatchException(int errorCode, String errorInfo, Throwable throwable) {
        super(errorCode, errorInfo, throwable);
    }

    public BaseTaskDispatchException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }

    public BaseTaskDispatchException(int errorCode) {
        super(errorCode);
    }

}
