package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGallery;

/**
 * Callback when the album gallery info is loaded to load the primary photo and update the UI.
 */
final class GalleryLoadCallback implements ResultListener {
    GalleryLoadCallback(final AlbumFragment fragment) {
        this.albumFragment = fragment;
    }

    @Override
    public final void onResult(final Object result, final int status) {
        // A null result, such as a failed load, leaves the header as it is; the status is not
        // checked.
        FlickrGallery gallery = (FlickrGallery) result;
        if (gallery != null) {
            // Set the title.
            albumFragment.headerName.setText(gallery.getTitle());

            // Set the count of photos
            albumFragment.photoCountView.setText(
                    TextUtil.getUploadAlbumSummary(albumFragment.getResources(),
                            gallery.getCountPhotos(), 0)
            );

            // Load and set the primary image.
            albumFragment.dataManager.photoInfoCache.getOrLoad(gallery.getPrimaryPhotoId(), false, new PhotoLoadCallback(
                    this));
        }
    }

    /**
     * Package visible so that PhotoLoadCallback can reach the fragment.
     */
    final AlbumFragment albumFragment;
}
