/*
 * Handles a loaded photo by copying its video flag and duration, favorite state, view count and
 * whether to show that count into the owning PushRegistry, then supplying a square thumbnail. A
 * bitmap cached at PushRegistry.photoSize is delivered at once. Otherwise a FlickrPhotoSource
 * decodes it and reports to the registry's photoDecodeListener. A failed or null result delivers a
 * null photo instead.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.SyncHolder;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class PhotoCallback implements ResultListener {

    private PushRegistry owner;

    PhotoCallback(PushRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final Object result, final int resultCode) {
        final FlickrPhoto photo = (FlickrPhoto)result;
        if (resultCode == 0 && photo != null) {
            owner.isVideo = photo.isVideo();
            owner.videoLength = photo.getVideoDuration();

            // Assumes getState never returns null; only its event field is
            // checked.
            final SyncHolder isFaved = owner.dataHub.favoriteQueue.getState(photo.getId());
            if (isFaved.event != null) {
                // a pending favorite change overrides the value from the photo
                owner.isFaved = isFaved.event.isLike();
            } else {
                owner.isFaved = photo.isFavorite();
            }

            // Reset first so a true value from a previous photo does not carry over when the owner
            // is missing or is someone else.
            owner.hasViewCount = false;
            // view count is shown for the account's own photos only.
            final FlickrPerson photoOwner = photo.getOwner();
            if (photoOwner != null) {
                if (photoOwner.getNsid().equals(owner.accountId)) {
                    owner.hasViewCount = true;
                }
            }

            int view = photo.getViewCount();
            // Negative counts are clamped, so -1 becomes the text "0".
            view = Math.max(0, view);
            owner.viewCount = String.valueOf(view);

            final Flickr flickr = FlickrFactory.getFlickr();
            String photoId = photo.getId();
            // The cache lookup and the decode request both use this square, PushRegistry.photoSize
            // on each side.
            FlickrDecodeSize size = new FlickrDecodeSize(PushRegistry.photoSize, PushRegistry.photoSize);
            Bitmap bmp = flickr.getPhotoCache(photoId, size);
            if (bmp != null) {
                owner.newPhotoReady(bmp);
            } else {
                PhotoSource source = new FlickrPhotoSource(flickr, photo);
                source.addListener(owner.photoDecodeListener);
                // No explicit PhotoSize is passed, and the bitmap is reported to
                // photoDecodeListener rather than returned here.
                source.getBitmap(size, (PhotoSize) null);
            }
        } else {
            // not found.
            owner.newPhotoReady(null);
        }

    }

}
