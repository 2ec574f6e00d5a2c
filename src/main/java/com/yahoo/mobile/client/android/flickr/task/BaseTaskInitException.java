/*
 * Failure from a parent's onInit; being an execute exception, it lets BaseInitTask.run record it
 * as that task's error result.
 */
package com.yahoo.mobile.client.android.flickr.task;

public class BaseTaskInitException extends BaseTaskExecuteException {

    public BaseTaskInitException(int errorCode, String errorInfo, Throwable throwable) {
        super(errorCode, errorInfo, throwable);
    }

    public BaseTaskInitException(int errorCode, Throwable throwable) {
        super(errorCode, throwable);
    }

    public BaseTaskInitException(int errorCode) {
        super(errorCode);
    }

}
