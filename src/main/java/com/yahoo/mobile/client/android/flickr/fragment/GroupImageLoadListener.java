package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.editsdk.ui.FlickrCircularImageView;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Receives a loaded group, shows its icon and makes the icon clickable.
 */
final class GroupImageLoadListener implements ResultListener {
    /** Notification adapter. */
    final NotificationsAdapter owner;
    /** ImageView to load group icon into. */
    private FlickrCircularImageView imageView;

    /**
     * Creates a new instance with the given adapter and target view.
     *
     * @param owner Adapter.
     * @param imageView ImageView to load group icon into.
     */
    GroupImageLoadListener(NotificationsAdapter owner, FlickrCircularImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public final void onResult(Object result, int status) {
        // The cast assumes every result delivered here is a FlickrGroup; the status is not checked
        // before use.
        final FlickrGroup group = (FlickrGroup) result;
        ImageLoader.loadGroupIcon(group, imageView);
        // The click listener is attached only after the group has loaded, so the icon stays
        // unclickable until then and always opens the group from this result.
        imageView.setOnClickListener(new GroupImageClickListener(this, group));
    }
}
