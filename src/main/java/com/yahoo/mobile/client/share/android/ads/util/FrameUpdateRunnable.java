/*
 * Hands GifImageView.currentFrame to setImageBitmap when run.
 */
package com.yahoo.mobile.client.share.android.ads.util;

/**
 * Shows the GIF view's newest decoded frame (posted to the main thread by the decoding loop).
 */
final class FrameUpdateRunnable implements Runnable {

    private final GifImageView view;

    FrameUpdateRunnable(GifImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Skips a null frame, as left by DetachRunnable, and a recycled bitmap, which cannot be
        // drawn.
        if (view.currentFrame != null && !view.currentFrame.isRecycled()) {
            view.setImageBitmap(view.currentFrame);
        }
    }
}
