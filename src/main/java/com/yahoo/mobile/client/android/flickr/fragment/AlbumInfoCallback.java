/*
 * Receives the album info result for an AlbumFragment. Only a zero status with a non-null set and
 * an attached fragment stores the set on the fragment and refreshes the header; every other case
 * does nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/*
 * Binds the album info once it is loaded.
 */
final class AlbumInfoCallback implements ResultListener {
    AlbumInfoCallback(final AlbumFragment fragment) {
        this.albumFragment = fragment;
    }

    @Override
    public final void onResult(final Object result, final int status) {
        // The cast runs before the status check, so the result must be a FlickrPhotoSet or null
        // even on failure.
        FlickrPhotoSet set = (FlickrPhotoSet) result;
        if (status != 0) {
            // Nothing to do if album info request is failed.
            new StringBuilder("load album info failed:").append(status);
            return;
        }

        if (set != null && albumFragment.getActivity() != null) {
            albumFragment.photoSet = set;
            albumFragment.updateHeader();
        }
    }

    private AlbumFragment albumFragment;
}
