package com.yahoo.mobile.client.share.android.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This class is an ImageView subclass that is able to display full GIF animations
 */
public class GifImageView extends ImageView implements Runnable {
    private static final String TAG = GifImageView.class.getSimpleName();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameUpdater = new FrameUpdateRunnable(GifImageView.this);
    private com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer = null;
    private com.android.volley.toolbox.ImageLoader.ImageContainer pendingImageContainer = null;
    private final Runnable detachRunnable = new DetachRunnable(GifImageView.this);

    boolean detached;

    Bitmap currentFrame;

    volatile GifDecoder decoder;

    Thread thread;

    // should the animation be running
    private boolean running;

    // time to wait between frames
    // -1 means use the encoded delays, a value above zero overrides the encoded delay
    private long delay = -1L;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets content for the GifImageView based on passed in bytes
     *
     * @param gifData byte array of gif data
     */
    public final void setGifData(final byte[] gifData) {
        // create new decoder class
        final GifDecoder newDecoder = new GifDecoder();
        try {
            newDecoder.read(gifData);
            // read first frame
            newDecoder.advance();
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the decoder is dropped and no thread starts, so the view shows
            // nothing new.
            decoder = null;
            e.getMessage();
            return;
        }
        decoder = newDecoder;
        // now start rendering the animation
        if (canAnimate()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    private boolean canAnimate() {
        // A non-null thread means a loop is already running, so this keeps to one animation thread
        // at a time.
        return running && decoder != null && thread == null;
    }


    // utility methods

    /**
     * Check if the animation is currently running
     */
    public final boolean isRunning() {
        return (running);
    }

    /**
     * Starts the animation
     */
    public final void start() {
        running = true;
        if (canAnimate()) {
            thread = new Thread(this);
            thread.start();
        } else {
            // If nothing can start, for instance no decoder yet, running is reset so isRunning
            // reports false.
            running = false;
        }
    }

    /**
     * The main animation loop
     */
    @Override
    public void run() {
        if (detached) {
            handler.post(detachRunnable);
        } else {
            while (running && decoder != null) {
                final GifDecoder gif = decoder;
                final int n = gif != null ? gif.getFrameCount() : 0;

                for (int i = 0; i < n; i++) {
                    // running and decoder are rechecked around each slow step because stop or
                    // setGifData may change them from the main thread.
                    if (!running || gif != decoder) {
                        break;
                    }

                    long delay = 0;
                    try {
                        final long start = System.nanoTime();
                        currentFrame = gif.getNextFrame();
                        final long dt = System.nanoTime() - start;
                        // Decode time in milliseconds is subtracted from the frame delay, e.g. a
                        // 100 ms frame taking 30 ms to decode sleeps 70 ms.
                        delay += dt / 1000000;
                        if (!running || gif != decoder) {
                            break;
                        }
                        handler.post(frameUpdater);
                    } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                        // OK sometimes skip frames
                    }

                    if (!running || gif != decoder) {
                        break;
                    }

                    try {
                        gif.advance();
                        final int di = (int) (gif.getNextDelay() - delay);
                        if (di > 0) {
                            // A positive delay field overrides the encoded delay, but only when
                            // the remaining encoded delay is above zero.
                            Thread.sleep(this.delay > 0 ? this.delay : di);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

    }

    /**
     * Stops the animation and posts the detach cleanup once the view leaves the window
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting running false before stop ends the loop even if the thread is between checks.
        running = false;
        detached = true;
        stop();
        handler.post(detachRunnable);
    }


    /**
     * Stops the animation
     */
    public final void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
