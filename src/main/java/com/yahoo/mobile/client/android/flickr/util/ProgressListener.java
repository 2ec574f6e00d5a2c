package com.yahoo.mobile.client.android.flickr.util;

/**
 * This listener interface is used for reporting on the progress of a Flickr POST or Flickr Response.
 * Both callbacks are posted to the handler given to FindFriendsCard.scheduleProgress().
 */
public interface ProgressListener {

    // Current progress of the flickr call.
    void onProgress(long progress, long length);

    // Completion of the flickr call.
    void onComplete();
}
