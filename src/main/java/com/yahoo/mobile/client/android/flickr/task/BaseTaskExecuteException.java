/*
 * Failure a task's execute may throw; BaseTask.run catches it and stores it in an error result via
 * finishByError.
 */
package com.yahoo.mobile.client.android.flickr.task;

public class BaseTaskExecuteException extends BaseTaskException {

    public BaseTaskExecuteException(int errorCode, String errorInfo, Throwable throwable) {
        super(errorCode, errorInfo, throwable);
    }

    public BaseTaskExecuteException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }

    public BaseTaskExecuteException(int errorCode) {
        super(errorCode);
    }

}
