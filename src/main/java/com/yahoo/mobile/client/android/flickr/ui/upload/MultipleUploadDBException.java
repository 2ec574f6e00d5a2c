/*
 * Checked exception carrying a message and an underlying cause; only code in this package can
 * construct it.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

/**
 * MultipleUploadDBException
 * 
 * The database exception 
 */
public class MultipleUploadDBException extends Exception {
    MultipleUploadDBException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
