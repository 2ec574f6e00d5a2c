/*
 * Factory that is given a context plus the callback and upload HandlerThreads, then creates an
 * UploadService per nsid and Flickr clients, with one flag choosing a client for media upload.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Context;
import android.os.HandlerThread;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

public interface UploadServiceFactory {
    void init(final Context context, final HandlerThread callbackThread, final HandlerThread uploadThread);

    UploadService createService(final Context context, final String nsid, final boolean autoUpload);

    Flickr createFlickr(final Context context, final boolean forMediaUpload);
}
