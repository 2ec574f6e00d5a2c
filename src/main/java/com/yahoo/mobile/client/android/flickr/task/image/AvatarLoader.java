/*
 * Each call hands the person's id, icon URL and a placeholder picked from that id to the shared
 * image loader, which does the fetching and showing. The loader object itself holds only the
 * context it was built with.
 */
package com.yahoo.mobile.client.android.flickr.task.image;

import android.content.Context;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;

/**
 * Loads people's buddy icons into image views, through the app's image loader.
 */
public class AvatarLoader<T extends DataItem.PeopleCommonDataItem> {

    private final Context context;

    public AvatarLoader(Context context) {
        this.context = context;
    }

    /**
     * Shows the person's icon in the view, or the person's placeholder while it loads (and when
     * the person has no icon).
     *
     * @param forceReload not used: the image loader keeps loaded images fresh
     * @param size not used: buddy icons come in one size
     */
    public void load(ImageView view, T person, boolean forceReload, FlickrAPIConstants.PhotoSize size) {
        // A missing view or person returns at once, so the view keeps whatever it showed before.
        if (view == null || person == null) {
            return;
        }
        // The person's id is passed as the load's key and also picks the placeholder.
        ImageLoader.loadImage(person.id, person.photoUrl, ImageLoader.pickPlaceholder(person.id), view);
    }
}
