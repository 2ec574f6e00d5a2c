/*
 * Carries an error code and a cause, optionally with extra error text, up to
 * BaseTaskExecuteException for failures of the location lookup tasks.
 */
package com.yahoo.mobile.client.android.flickr.task.findLocation;

import com.yahoo.mobile.client.android.flickr.task.BaseTaskExecuteException;

public class FindLocationTaskExecuteException extends BaseTaskExecuteException {

    public FindLocationTaskExecuteException(int errorCode, String errorInfo, Throwable e) {
        super(errorCode, errorInfo, e);
    }

    public FindLocationTaskExecuteException(int errorCode, Throwable e) {
        super(errorCode, e);
    }

}
