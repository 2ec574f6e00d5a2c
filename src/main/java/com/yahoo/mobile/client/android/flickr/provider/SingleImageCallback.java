/*
 * Completion listener passed to the single-image save in loadImageData. onComplete counts down the
 * latch that method waits on for up to 30 seconds, letting it return the file path once the save
 * finishes.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

import java.util.concurrent.CountDownLatch;

final class SingleImageCallback implements CompletionListener {
    private CountDownLatch latch;

    SingleImageCallback(FlickrShareContentProvider provider, CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onComplete() {
        latch.countDown();
    }
}
