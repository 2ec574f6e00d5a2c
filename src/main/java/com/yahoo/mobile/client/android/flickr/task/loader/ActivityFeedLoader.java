/*
 * Hands a photo item's id, thumbnail URL and an id-based placeholder to the static ImageLoader for
 * one view. The constructors only keep the context, so the flags and the size never change what
 * load asks for.
 */
package com.yahoo.mobile.client.android.flickr.task.loader;

import android.content.Context;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;

/**
 * Loads the thumbnails of photo items into image views, through the app's image loader.
 */
public class ActivityFeedLoader {

    private final Context context;

    public ActivityFeedLoader(Context context) {
        this.context = context;
    }

    /**
     * The flags tell what the loader's screen shows (square crops, previews, fading, caching on
     * disk); the image loader decides these by itself.
     */
    public ActivityFeedLoader(Context context, boolean square, boolean preview, boolean fadeIn,
            boolean diskCache) {
        this(context);
    }

    /**
     * Shows the photo's thumbnail in the view, or its placeholder while it loads.
     *
     * @param forceReload not used: the image loader keeps loaded images fresh
     */
    public void load(ImageView view, DataItem.PhotoCommonDataItem photo, boolean forceReload,
            FlickrAPIConstants.PhotoSize size) {
        // A null view or photo is ignored and nothing is loaded.
        if (view == null || photo == null) {
            return;
        }
        // The image loader is told to cancel whatever it has going for this view before the new
        // load is asked for, so the view is left with only this photo's load.
        ImageLoader.cancelLoad(view);
        // The photo's id is both the key of the load and the input that pickPlaceholder chooses
        // from.
        ImageLoader.loadImage(photo.id, photo.thumbnailUrl, ImageLoader.pickPlaceholder(photo.id), view);
    }
}
