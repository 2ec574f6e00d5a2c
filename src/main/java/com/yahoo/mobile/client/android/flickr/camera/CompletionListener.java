/*
 * Single callback signalled when an asynchronous step, such as saving a thumbnail, completes.
 */
package com.yahoo.mobile.client.android.flickr.camera;

public interface CompletionListener {

    void onComplete();
}
