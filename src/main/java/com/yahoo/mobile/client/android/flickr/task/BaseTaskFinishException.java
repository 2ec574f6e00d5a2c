/*
 * Failure raised while a parent settles a finished child, such as a child missing from the current
 * group, or one thrown by onChildFinished.
 */
package com.yahoo.mobile.client.android.flickr.task;

public class BaseTaskFinishException extends BaseTaskException {

    public BaseTaskFinishException(int errorCode, String errorInfo, Throwable throwable) {
        super(errorCode, errorInfo, throwable);
    }

    public BaseTaskFinishException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }

    public BaseTaskFinishException(int errorCode) {
        super(errorCode);
    }

}
