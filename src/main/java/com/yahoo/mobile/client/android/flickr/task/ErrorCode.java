/*
 * Maps each failure kind to a TaskConstants code; TaskFailedException reads that code through
 * getTaskErrorCode when it builds its exception.
 */
package com.yahoo.mobile.client.android.flickr.task;

/**
 * Why a task failed: signing the request, reaching the server, or the server's answer. Each kind
 * carries the task error code that tells it apart in a task result.
 */
public enum ErrorCode {
    OAUTH_ERROR(TaskConstants.APIREQUESTEXCUTE_OAUTH_ERROR),
    NETWORK_ERROR(TaskConstants.APIREQUESTEXCUTE_NET_ERROR),
    /**
     * A failed answer from the server is reported with the Flickr API internal error code.
     */
    RESPONSE_ERROR(TaskConstants.APIRESPONSEHANDLE_FLICKR_API_INTERNAL_ERROR);

    private final int mTaskErrorCode;

    ErrorCode(int taskErrorCode) {
        mTaskErrorCode = taskErrorCode;
    }

    /** @return the code of {@link TaskConstants} that a task result reports for this kind */
    public int getTaskErrorCode() {
        return mTaskErrorCode;
    }
}
