/*
 * Checked base exception for the task classes, carrying an integer error code. Each constructor
 * prints the stack trace, and getMessage falls back to the text TaskConstants.ERROR_INFO_MAP gives
 * for the code when no explicit message was supplied.
 */
package com.yahoo.mobile.client.android.flickr.task;

public class BaseTaskException extends Exception {

    public int mErrorCode;

    public BaseTaskException(int errorCode, String errorInfo, Throwable throwable) {
        super(errorInfo, throwable);
        mErrorCode = errorCode;
        printStackTrace();
    }

    public BaseTaskException(int errorCode, Throwable throwable) {
        this(errorCode, null, throwable);
    }

    public BaseTaskException(int errorCode) {
        this(errorCode, null, null);
        mErrorCode = errorCode;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (message == null)
            message = TaskConstants.ERROR_INFO_MAP.get(mErrorCode);

        return message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
