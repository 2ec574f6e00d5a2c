/*
 * Exception that a task's execute throws to stop as cancelled, which run turns into a cancel
 * result. Each constructor sets an error code; the ones without a code argument use
 * TASKCANCEL_CANCEL.
 */
package com.yahoo.mobile.client.android.flickr.task;

public class BaseTaskCancelException extends BaseTaskException {

    public BaseTaskCancelException(int errorCode, String errorInfo, Throwable throwable) {
        super(errorCode, errorInfo, throwable);
    }

    public BaseTaskCancelException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }

    public BaseTaskCancelException(int errorCode) {
        super(errorCode);
    }

    public BaseTaskCancelException() {
        super(TaskConstants.TASKCANCEL_CANCEL);
    }

    public BaseTaskCancelException(Throwable throwable) {
        super(TaskConstants.TASKCANCEL_CANCEL, throwable);
    }

}
