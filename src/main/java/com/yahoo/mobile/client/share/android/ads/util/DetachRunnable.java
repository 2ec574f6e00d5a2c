/*
 * Clears the GIF view's current frame and decoder, so FrameUpdateRunnable has nothing left to
 * show.
 */
package com.yahoo.mobile.client.share.android.ads.util;

/**
 * Lets go of a detached GIF view's frames and decoder.
 */
final class DetachRunnable implements Runnable {

    private final GifImageView view;

    DetachRunnable(GifImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.currentFrame = null;
        view.decoder = null;
        view.detached = false;
    }
}
