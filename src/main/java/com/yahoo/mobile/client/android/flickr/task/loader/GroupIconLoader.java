/*
 * Passes a group's id, icon URL and an id-based placeholder to the static ImageLoader for the
 * given view. The stored context plays no part in a load.
 */
package com.yahoo.mobile.client.android.flickr.task.loader;

import android.content.Context;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;

/**
 * Loads the icons of groups into image views, through the app's image loader.
 */
public class GroupIconLoader<T extends DataItem.GroupCommonDataItem> {

    private final Context context;

    public GroupIconLoader(Context context) {
        this.context = context;
    }

    /**
     * Shows the group's icon in the view, or the group's placeholder while it loads.
     *
     * @param forceReload not used: the image loader keeps loaded images fresh
     * @param size not used: group icons come in one size
     */
    public void loadIcon(ImageView view, T group, boolean forceReload, FlickrAPIConstants.PhotoSize size) {
        // Nothing is loaded when either the view or the group is null.
        if (view == null || group == null) {
            return;
        }
        // The group's id serves both as the key of the load and as the input that pickPlaceholder
        // chooses the placeholder from.
        ImageLoader.loadImage(group.id, group.iconUrl, ImageLoader.pickPlaceholder(group.id), view);
    }
}
