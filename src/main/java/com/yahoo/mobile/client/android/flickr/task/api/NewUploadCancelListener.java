/*
 * Lets an upload task register its in-flight HTTP POST, report whether it was cancelled, and abort
 * that POST.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import org.apache.http.client.methods.HttpPost;

interface NewUploadCancelListener {
    abstract public void setHttpRequest(HttpPost httpRequest);
	abstract public boolean  needCancel();
	abstract public void abortHttpRequest();
}
