package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.TagsCallback;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * Listener for {@link TagsCallback} calls.
 */
final class PhotoInfoTagsListener implements TagsCallback {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new listener for the given fragment.
     *
     * @param fragment Fragment.
     */
    PhotoInfoTagsListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTagsResult(FlickrTag[] result, int status) {
        // Tags are applied only when the status is 0; any other status leaves the adapter
        // unchanged. The info adapter is assumed non-null.
        if (status == 0) {
            this.fragment.infoAdapter.setTags(result);
        }
    }
}
