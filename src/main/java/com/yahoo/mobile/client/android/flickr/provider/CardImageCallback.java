/*
 * Completion listener passed to the card save in loadCardData. onComplete counts down the latch
 * that method waits on for up to 30 seconds, letting it go on as soon as the file is written.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

import java.util.concurrent.CountDownLatch;

final class CardImageCallback implements CompletionListener {
    private CountDownLatch latch;

    CardImageCallback(FlickrShareContentProvider provider, CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onComplete() {
        latch.countDown();
    }
}
