package com.yahoo.mobile.client.android.flickr.ui.upload;

/**
 * MultipleUploadStopException
 * 
 * This is the exception thrown when the multiple upload
 * is stopped
 */
public class MultipleUploadStopException extends Exception {

    /**
     * Thrown to end a multiple upload early. The constructors take a message, a cause, or both,
     * and are package-private, so only this package can throw it.
     */
    MultipleUploadStopException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
    
    MultipleUploadStopException(Throwable throwable) {
        super(throwable);
    }
    
    MultipleUploadStopException(String detailMessage) {
        super(detailMessage);
    }
}
