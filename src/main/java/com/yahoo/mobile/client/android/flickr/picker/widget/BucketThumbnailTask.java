/*
 * Built for one bucket row and run on the picker's bucket thread, it looks up a thumbnail for the
 * bucket's first media id in the gallery cache. On a miss it loads a media-store mini thumbnail,
 * rotates it by the bucket's orientation and caches it. It then posts a BucketRowBinder to the
 * activity's UI handler. The holder's bucket field, set in the constructor, is the shared state
 * that lets that binder skip a row that now shows another bucket.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;

/**
 * Runs on the bucket thread: finds the thumbnail of the bucket's newest item (from the gallery
 * cache or the media store, turned upright), then fills the row on the UI thread.
 */
final class BucketThumbnailTask implements Runnable {
    private final BucketListAdapter adapter;
    private final Bucket bucket;
    private final BucketViewHolder holder;

    BucketThumbnailTask(BucketListAdapter adapter, Bucket bucket, BucketViewHolder holder) {
        this.adapter = adapter;
        this.bucket = bucket;
        this.holder = holder;
        // Claims the holder for this bucket before the task runs. A later task built for the same
        // recycled row overwrites it, and this task's binder then sees the mismatch and does
        // nothing.
        holder.bucket = bucket;
    }

    @Override
    public final void run() {
        Bitmap thumbnail = null;
        // With no first media id nothing is looked up, but the binder still runs with a null
        // thumbnail. That clears the row's old image while the name and counts are filled.
        if (bucket.firstMediaId != null) {
            String key = adapter.cacheKey(bucket.firstMediaId, bucket.isVideo ? "bv" : "bi");
            thumbnail = adapter.activity.mediaCache.getGalleryCache().get(key);
            if (thumbnail == null) {
                thumbnail = loadThumbnail();
                // Only a real bitmap is cached, so a failed load is tried again the next time the
                // row is bound.
                if (thumbnail != null) {
                    adapter.activity.mediaCache.getGalleryCache().put(key, thumbnail);
                }
            }
        }
        adapter.activity.handler.post(new BucketRowBinder(thumbnail));
    }

    private Bitmap loadThumbnail() {
        ContentResolver resolver = adapter.activity.getContentResolver();
        long id;
        try {
            // A non-numeric id yields no thumbnail instead of an exception on the bucket thread.
            id = Long.parseLong(bucket.firstMediaId);
        } catch (NumberFormatException e) {
            return null;
        }
        Bitmap bitmap;
        try {
            if (bucket.isVideo) {
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
                        MediaStore.Video.Thumbnails.MINI_KIND, null);
            } else {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
        } catch (RuntimeException e) {
            return null;
        }
        // An orientation of 90, for example, turns the bitmap a quarter turn. createBitmap applies
        // the matrix to the whole source and returns a new upright bitmap with filtering on.
        if (bitmap != null && bucket.orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(bucket.orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /** Fills the row, unless it was recycled for another bucket meanwhile. */
    private final class BucketRowBinder implements Runnable {
        private final Bitmap thumbnail;

        BucketRowBinder(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public final void run() {
            // Reference comparison: any newer task for this holder has replaced the bucket, so
            // this older result is dropped.
            if (holder.bucket != bucket) {
                return;
            }
            if (holder.icon != null) {
                holder.icon.setImageBitmap(thumbnail);
            }
            if (holder.name != null) {
                holder.name.setText(bucket.displayName);
            }
            if (holder.size != null) {
                // Example: 12 images and 1 video give "12, 1 " followed by videoTitle, and 3
                // videos use videosTitle instead. With no videos the text is just "12".
                StringBuilder size = new StringBuilder(String.valueOf(bucket.imageCount));
                if (bucket.videoCount > 0) {
                    size.append(", ").append(bucket.videoCount).append(' ')
                            .append(bucket.videoCount == 1 ? adapter.activity.videoTitle : adapter.activity.videosTitle);
                }
                holder.size.setText(size.toString());
            }
        }
    }
}
