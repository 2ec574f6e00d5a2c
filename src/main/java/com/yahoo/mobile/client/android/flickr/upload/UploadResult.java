/*
 * Eleven outcomes that an upload step can report to its callback.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Outcome of an upload. In FinishUploadTask, CANCELLED, INVALID_TICKET, INVALID_PHOTO and
 * FILE_READ_ERROR take the item out of the totals.
 */
public enum UploadResult {
    SUCCESS,
    CANCELLED,
    FILE_READ_ERROR,
    DUPLICATE_PHOTO,
    CLIENT_ERROR,
    AUTH_ERROR,
    INVALID_PHOTO,
    QUOTA,
    INVALID_TICKET,
    NO_NETWORK,
    /**
     * Reported together with a retry delay in milliseconds through ResumableUploadCallback.
     */
    DELAY_RETRY;
}
