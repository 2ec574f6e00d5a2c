package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.AlbumOperation;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperationListener;

/**
 * Reloads the photo search once an operation has succeeded.
 */
final class PhotoInfoLocationListener implements AlbumOperationListener {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new listener with the given fragment.
     *
     * @param fragment Fragment.
     */
    PhotoInfoLocationListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStatus(int status) {
        // Status 0 means success. The search is reloaded only on success and while the fragment is
        // attached with a data hub.
        if (status == 0 && fragment.dataHub != null &&
                fragment.getActivity() != null) {
            // The true flag is passed with the fragment's photo query, and the results go to the
            // fragment's album-set listener.
            fragment.dataHub.photoContextSetCache.getOrLoad(fragment.photoQuery, true, fragment.albumSetListener);
        }
    }

    @Override
    public final void onAlbumChanged(AlbumOperation result) {
        // do nothing
    }
}
