/*
 * Sends a group's id, icon URL and an id-based placeholder to the static ImageLoader for the given
 * view. It keeps the context only as a field.
 */
package com.yahoo.mobile.client.android.flickr.task.loader;

import android.content.Context;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;

/**
 * Loads the pictures of groups (their icons) into image views, through the app's image loader.
 */
public class PhotoLoader<T extends DataItem.GroupCommonDataItem> {

    private final Context context;

    public PhotoLoader(Context context) {
        this.context = context;
    }

    /**
     * Shows the group's picture in the view, or the group's placeholder while it loads.
     *
     * @param forceReload not used: the image loader keeps loaded images fresh
     * @param size not used: group icons come in one size
     */
    public void load(ImageView view, T group, boolean forceReload, FlickrAPIConstants.PhotoSize size) {
        // A null view or group returns at once without touching the image loader.
        if (view == null || group == null) {
            return;
        }
        // The group's id keys the load and chooses the placeholder, and the icon URL is used
        // whatever size was asked for.
        ImageLoader.loadImage(group.id, group.iconUrl, ImageLoader.pickPlaceholder(group.id), view);
    }
}
