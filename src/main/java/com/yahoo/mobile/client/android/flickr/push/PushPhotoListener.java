/*
 * Handles the photo lookup for an SNP notification. It stores video, favourite and view-count
 * state on the FlickrSNPReceiver, then shows the photo notification. The image comes from the
 * cache, or on a cache miss from a FlickrPhotoSource whose loading is reported to the receiver's
 * shared photoViewListener.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Fills video, favourite and view-count state of the photo an SNP notification is about, then
 * shows it with the photo's image (from cache, or once it has loaded).
 */
final class PushPhotoListener implements ResultListener<FlickrPhoto> {

    private final FlickrSNPReceiver owner;

    PushPhotoListener(FlickrSNPReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(FlickrPhoto photo, int errorCode) {
        // Unlike the album, group and person paths, a failed lookup still shows the notification,
        // without an image.
        if (errorCode != 0 || photo == null) {
            owner.showPhotoNotification(null);
            return;
        }
        owner.hasVideo = photo.isVideo();
        owner.isFaved = photo.isFavorite();
        FlickrPerson photoOwner = photo.getOwner();
        // the view count is shown on the account's own photos only
        owner.showViewCount = photoOwner != null && photoOwner.getNsid() != null
                && photoOwner.getNsid().equals(owner.accountId);
        // Negative view counts are shown as 0; for example -1 gives "0" and 42 gives "42".
        owner.viewCountText = String.valueOf(Math.max(0, photo.getViewCount()));

        Flickr flickr = FlickrFactory.getFlickr();
        // The cache is asked for a square of FlickrSNPReceiver.imageSize on each side, the same
        // size the loader is asked for on a miss.
        FlickrDecodeSize size = new FlickrDecodeSize(FlickrSNPReceiver.imageSize, FlickrSNPReceiver.imageSize);
        Bitmap bitmap = flickr.getPhotoCache(photo.getId(), size);
        if (bitmap != null) {
            owner.showPhotoNotification(bitmap);
        } else {
            PhotoSource source = new FlickrPhotoSource(flickr, photo);
            source.addListener(owner.photoViewListener);
            source.getBitmap(size, (PhotoSize) null);
        }
    }
}
