/*
 * Shows the image at a URL in an ImageView. A cache hit is set at once. On a miss the placeholder
 * is shown while one of three pooled threads downloads, decodes and caches the image, then posts
 * it back to the view. The view's tag holds the URL last asked for, so a recycled view that was
 * given another URL keeps its newer image.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list thumbnails by URL off the main thread, keeps the recent ones in memory and puts each
 * into its ImageView unless the view has been given another URL meanwhile.
 */
final class ThumbnailLoader {

    /**
     * Three download threads are shared by all callers; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * The limit is 4 * 1024 * 1024 bytes, because sizeOf makes each entry count its pixel bytes
     * instead of 1.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // For example, a 100x100 ARGB_8888 bitmap has 400-byte rows and counts 40000.
            return value.getRowBytes() * value.getHeight();
        }
    };

    private ThumbnailLoader() {
    }

    static void load(final String url, final ImageView view, final int placeholderResId) {
        // The tag is set first, even for null, so a download still running for an earlier URL no
        // longer matches.
        view.setTag(url);
        if (url == null) {
            view.setImageResource(placeholderResId);
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(placeholderResId);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A failed download or undecodable data leaves the placeholder and caches nothing,
                // so a later call tries again.
                byte[] data = IconDownloadQueue.IconElement.download(url);
                final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(url, bitmap);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is set only if the view still wants this URL; it stays cached
                        // either way.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
