/*
 * Queues a ThumbnailTask on one shared background thread, so loads run one at a time in submission
 * order, and each result comes back through the caller's handler.
 */
package com.yahoo.mobile.client.android.flickr.thumbnail;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {

    /**
     * A single thread shared by every load.
     */
    private static ExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();


    public static void load(Context context, Handler handler, ThumbnailCallback callback) {
        // With a null context, nothing is queued and the callback is never called.
        if (context == null) {
            ThumbnailLoader.class.getSimpleName();
            new IllegalArgumentException();
            return;
        }
        executor.execute(new ThumbnailTask(context, handler, callback));
    }
}
