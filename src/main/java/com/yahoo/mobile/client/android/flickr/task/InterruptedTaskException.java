/*
 * Wraps the interruption's cause and hands it to BaseTaskCancelException unchanged.
 */
package com.yahoo.mobile.client.android.flickr.task;

/**
 * The task's thread was interrupted (the task was cancelled) while it waited or did I/O, so run
 * ends the task as cancelled.
 */
public class InterruptedTaskException extends BaseTaskCancelException {

    public InterruptedTaskException(Throwable throwable) {
        super(throwable);
    }
}
