/*
 * Turns a failure kind into its task error code before passing it up; the shorter constructor
 * leaves errorInfo null.
 */
package com.yahoo.mobile.client.android.flickr.task;

/**
 * A task could not do its work; run records it as an error result with the code of its kind.
 */
public class TaskFailedException extends BaseTaskExecuteException {

    public TaskFailedException(ErrorCode kind, String errorInfo, Throwable throwable) {
        super(kind.getTaskErrorCode(), errorInfo, throwable);
    }

    public TaskFailedException(ErrorCode kind, Throwable throwable) {
        this(kind, null, throwable);
    }
}
