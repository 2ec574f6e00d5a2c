/*
 * Handles the album info result for an AlbumPhotosFragment by writing straight into its fields. It
 * fills in the title and owner, replaces the photo stream adapter for the album and binds it. On
 * status 1 it shows the error view instead. The select-button click listener reaches the fragment
 * back through this callback's fragment field.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.adapter.paging.request.BaseRequest;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * Updates the header with the title of the album.
 */
final class AlbumPhotosInfoCallback implements ResultListener {
    AlbumPhotosInfoCallback(final AlbumPhotosFragment fragment, final FlickrDataHub dataHub) {
        this.fragment = fragment;
        this.dataHub = dataHub;
    }

    @Override
    public final void onResult(final Object result, final int status) {
        // Update only if the activity is still available
        FlickrPhotoSet set = (FlickrPhotoSet) result;
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (status == 0 && set != null) {
            if (set.isAutoUploads()) {
                // If the album is auto upload set the name
                fragment.albumTitle = fragment.getString(R.string.album_auto_upload_title);
            } else {
                fragment.albumTitle = set.getTitle();
            }

            FlickrPerson person = set.getOwner();
            if (person != null) {
                // userId is left unchanged when the set has no owner, so it may keep an earlier
                // value or stay null.
                fragment.userId = person.getNsid();
            }

            if (fragment.photoList != null) {
                // tryRevert runs on the old list before the field is overwritten, because after
                // that the fragment no longer holds it; the new list then gets tryEdit.
                fragment.photoList.tryRevert(fragment);
            }

            // Set up the photo stream
            BaseRequest stream = new BaseRequest(fragment.albumId,
                    fragment.guestPassOwner, fragment.guestPassCode);
            fragment.photoList = AdapterFactory.getInstance()
                    .getStreamById(stream, dataHub.photoListLoader,
                    dataHub.photoInfoCache);
            fragment.photoList.tryEdit(fragment);

            // We couldn't load album info last time but now we could.
            if (fragment.albumViewPending) {
                AnalyticsTracker.logViewAlbum(null,
                        fragment.isFromPush, set.getCountPhotos(),
                        set.getCountVideos());
                fragment.albumViewPending = false;
            }

            // If we own the album show the select button
            if (fragment.userId != null && (fragment.userId.equals(dataHub.getUserId()))) {
                // Removing the header before adding it stops the select button from being added
                // twice when album info arrives more than once.
                fragment.photosView.getListView2().removeHeaderView(fragment.selectButtonView);
                fragment.photosView.getListView2().addHeaderView(fragment.selectButtonView);
                fragment.selectButton.setOnClickListener(new AlbumPhotosHeaderClickListener(this));
            }

            // The flag is true when the signed-in user is not the owner. With a null userId,
            // equals returns false, so the flag is true; getUserId() itself must not be null here.
            fragment.bindAdapter(!dataHub.getUserId().equals(
                    fragment.userId));

        } else if (status == 1) {
            // Status 1 swaps the photo list for the error view. Any other non-zero status, or
            // status 0 with a null set, leaves the views as they are.
            fragment.errorView.setVisibility(View.VISIBLE);
            fragment.photosView.setVisibility(View.GONE);
        }
    }

    private FlickrDataHub dataHub;
    final AlbumPhotosFragment fragment;
}
