/*
 * Receives the result of a FlickrPhotoView's photo request and clears the pending request. When
 * the returned photo's URL differs from the view's current URL, it updates the view's
 * FlickrPhotoSource and refreshes the image.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class PhotoRequestListener implements ResultListener {
    private FlickrPhotoView view;

    PhotoRequestListener(FlickrPhotoView photoView) {
        view = photoView;
    }

    @Override
    public final void onResult(Object photoResult, int id) {
        FlickrPhoto photo = (FlickrPhoto) photoResult;
        // Cleared first, so the request no longer counts as pending even when the result is
        // ignored.
        view.photoRequest = null;
        if (photo != null && view.photo instanceof FlickrPhotoSource) {
            // Update the photo source meta data and then refresh
            String updatePhotoUrl = photo.getUrl() != null ? photo.getUrl() : null;
            // A null-safe comparison: it refreshes on any URL change, including null to non-null,
            // and does nothing when both URLs are equal or both are null.
            if (view.currentPhotoUrl != null ? !view.currentPhotoUrl.equals(updatePhotoUrl)
                    : updatePhotoUrl != null) {

                ((FlickrPhotoSource) view.photo).setPhoto(photo);

                view.currentPhotoUrl = null;
                view.refreshImage();
            }
        }
    }
}
