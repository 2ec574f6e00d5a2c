/*
 * Each load tags the view with the image id, clears its image at once, and queues the fetch on the
 * worker looper. Results come back through a handler bound to the thread that built the loader.
 * release drops all pending work on both handlers and stops the worker thread.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Loads gallery thumbnails (by media store id, turned by the photo's orientation) on one background
 * thread and sets them on their views on the main thread. A view that was given another image
 * meanwhile is left alone.
 */
final class ImageLoader {
    private final ContentResolver resolver;
    private final HandlerThread thread;
    private final Handler worker;
    /**
     * Bound to the constructing thread's looper, so the loader must be built on a looper thread
     * such as the main one.
     */
    private final Handler main = new Handler();

    ImageLoader(ContentResolver resolver) {
        this.resolver = resolver;
        this.thread = new HandlerThread("picker thumbnails");
        this.thread.start();
        this.worker = new Handler(thread.getLooper());
    }

    void load(final ImageView view, final long imageId, final int orientation) {
        final Long key = Long.valueOf(imageId);
        // The tag marks the latest request for this view; binding the view to another image
        // replaces the tag, and older results are then dropped.
        view.setTag(key);
        view.setImageBitmap(null);
        worker.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
                // Multiples of 360 skip the rotation; 90, for example, turns the bitmap a quarter
                // turn into a new bitmap made by createBitmap.
                if (bitmap != null && orientation % 360 != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if the view has since been bound to another image
                        // id.
                        if (key.equals(view.getTag())) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    void release() {
        // A null token removes every pending callback and message of that handler.
        worker.removeCallbacksAndMessages(null);
        main.removeCallbacksAndMessages(null);
        thread.quit();
    }
}
