/*
 * Wraps a GifDrawable and a frame cursor that starts at -1, so advance must be called once after
 * read before getNextDelay or getNextFrame return a frame.
 */
package com.yahoo.mobile.client.share.android.ads.util;

import android.graphics.Bitmap;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Steps through the frames of a GIF: read the data, then advance to a frame, take its bitmap and
 * the delay before the next one. The decoding is done by the GIF library.
 */
final class GifDecoder {

    private GifDrawable gif;
    private int frameIndex = -1;

    /** Reads the GIF data; unreadable data leaves a decoder with no frames. */
    void read(byte[] data) {
        try {
            gif = new GifDrawable(data);
        } catch (IOException e) {
            gif = null;
        }
        // A new read always starts before the first frame again.
        frameIndex = -1;
    }

    int getFrameCount() {
        return gif != null ? gif.getNumberOfFrames() : 0;
    }

    /** Moves to the next frame, back to the first after the last. */
    void advance() {
        int count = getFrameCount();
        if (count > 0) {
            // Example with 3 frames: -1, 0, 1, 2, then 0 again; with no frames the index is left
            // as it is.
            frameIndex = (frameIndex + 1) % count;
        }
    }

    /** The delay of the current frame in milliseconds, 0 when there is none. */
    int getNextDelay() {
        return gif != null && frameIndex >= 0 ? gif.getFrameDuration(frameIndex) : 0;
    }

    /** The image of the current frame. */
    Bitmap getNextFrame() {
        if (gif == null || frameIndex < 0) {
            return null;
        }
        return gif.seekToFrameAndGet(frameIndex);
    }
}
