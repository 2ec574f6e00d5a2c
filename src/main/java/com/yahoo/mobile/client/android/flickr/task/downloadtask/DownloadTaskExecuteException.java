/*
 * Reports a download task failure as a task execution error, passing an error code, optional text
 * and the causing throwable on to BaseTaskExecuteException, whose shorter constructor takes its
 * information from the throwable alone.
 */
package com.yahoo.mobile.client.android.flickr.task.downloadtask;

import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;

public class DownloadTaskExecuteException extends BaseTaskExecuteException {
    public DownloadTaskExecuteException(int error, String info, Throwable throwable) {
        super(error, info, throwable);
    }

    /** information in the DownloadTaskExecuteException is from throwable */
    public DownloadTaskExecuteException(int error, Throwable throwable) {
        super(error, throwable);
    }
}
