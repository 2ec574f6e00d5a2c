/*
 * Declares the three calls a download task uses to register its current HTTP GET, abort it, and
 * report whether cancellation was flagged.
 */
package com.yahoo.mobile.client.android.flickr.task.downloadtask;

import org.apache.http.client.methods.HttpGet;

interface CancelController {
    abstract void abortHttpRequest();

    abstract void setHttpRequest(HttpGet request);

    abstract boolean needCancel();
}
