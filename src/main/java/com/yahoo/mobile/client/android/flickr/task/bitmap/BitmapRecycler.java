/*
 * Holds the bitmaps that photo views share and tracks which screens are active. The three shared
 * drawables are decoded once, in the lazily built singleton. The activity lifecycle calls register
 * or attach, and pause or unregister, to keep a set of active screens that isActive reads.
 * recycle(ImageView) only clears a view, while recycle(Bitmap) frees a bitmap unless it is one of
 * the shared ones.
 */
package com.yahoo.mobile.client.android.flickr.task.bitmap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the bitmaps that many photo views share (the favorite stars, the watermark) and lets
 * image views let go of the photos they show when they scroll away or their screen goes. A view's
 * photo is only let go, never recycled here, since the photo caches may still hold it.
 */
public final class BitmapRecycler {

    /**
     * Built on the first getInstance call, from the application context.
     */
    private static BitmapRecycler instance;

    public final Bitmap smallStarBitmap;
    public final Bitmap bigStarBitmap;
    public final Bitmap watermark;

    /** The screens that are running (registered and not paused). */
    private final Set<Integer> activeScreens = new HashSet<Integer>();

    /**
     * Decoded once; the singleton holds these bitmaps for as long as it lives.
     */
    private BitmapRecycler(Context context) {
        smallStarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.legacy_fav_star_small);
        bigStarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.legacy_fav_star_big);
        watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.legacy_watermark);
    }

    /**
     * Synchronized, so two threads cannot both build the singleton and decode the shared bitmaps
     * twice.
     */
    public static synchronized BitmapRecycler getInstance() {
        if (instance == null) {
            instance = new BitmapRecycler(FlickrApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** A screen starts or comes back to the front. */
    public synchronized void register(Activity activity) {
        activeScreens.add(activity.hashCode());
    }

    /**
     * Does the same as register.
     */
    public synchronized void attach(Activity activity) {
        register(activity);
    }

    /** A screen left the front. */
    public synchronized void pause(Activity activity) {
        // pause and unregister both only remove the entry, so a paused screen reads as inactive
        // until it is registered again.
        activeScreens.remove(activity.hashCode());
    }

    /** A screen is destroyed. */
    public synchronized void unregister(Activity activity) {
        activeScreens.remove(activity.hashCode());
    }

    /** @return whether the screen is registered and not paused */
    public synchronized boolean isActive(Activity activity) {
        return activeScreens.contains(activity.hashCode());
    }

    /** The view lets go of the photo it shows. */
    public void recycle(ImageView view) {
        if (view != null) {
            // Drops only the view's reference; the bitmap is left for its caches to free.
            view.setImageDrawable(null);
        }
    }

    public void release(ImageView view) {
        recycle(view);
    }

    /**
     * Frees a bitmap that nothing shows any more. The shared bitmaps are kept.
     *
     * @return whether the bitmap was freed, so whoever held it must drop it
     */
    public boolean recycle(Bitmap bitmap) {
        // The shared bitmaps are compared by identity, so a copy of a star can be freed but the
        // shared star never is; null and already recycled bitmaps return false.
        if (bitmap == null || bitmap.isRecycled() || bitmap == smallStarBitmap
                || bitmap == bigStarBitmap || bitmap == watermark) {
            return false;
        }
        bitmap.recycle();
        return true;
    }

    /**
     * @return a square thumbnail of the bitmap, cut from its middle and scaled to the size of
     *     the photo icons
     */
    public static Bitmap createThumbnail(Bitmap bitmap) {
        // Crops the middle square and scales it to PHOTO_THUMBNAIL_LENGTH on each side.
        return ThumbnailUtils.extractThumbnail(bitmap, IconDownloadQueue.PHOTO_THUMBNAIL_LENGTH,
                IconDownloadQueue.PHOTO_THUMBNAIL_LENGTH);
    }
}
