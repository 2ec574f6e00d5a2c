/*
 * Handles a loaded album by writing the owning PushRegistry's title, photo-count and video-count
 * text and owner id, then supplying the album's primary photo as a square thumbnail. A cached
 * bitmap goes straight to newAlbumPhotoReady. Otherwise a FlickrPhotoSource decodes the primary
 * photo and reports to the registry's photoDecodeListener, the same listener PhotoCallback uses. A
 * failed or null result changes nothing.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * Callback for a loaded photo set.
 */
final class PhotoSetCallback implements ResultListener {

    private PushRegistry owner;

    PhotoSetCallback(final PushRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final Object result, final int resultCode) {
        final FlickrPhotoSet photoSet = (FlickrPhotoSet)result;
        if (resultCode == 0 && photoSet != null) {
            // Auto-upload albums get a fixed localized title instead of their stored one.
            if (photoSet.isAutoUploads()) {
                owner.groupTitle = owner.context.getResources().getString(R.string.album_auto_upload_title);
            } else {
                owner.groupTitle = photoSet.getTitle();
            }
            owner.groupName =
                    TextUtil.formatCountWithTemplate(photoSet.getCountPhotos(),
                            owner.context.getString(R.string.push_notification_photo),
                            owner.context.getString(R.string.push_notification_photos));
            // With no videos, groupDetail is cleared to null so a value from an earlier album is
            // not kept.
            if (photoSet.getCountVideos() > 0) {
                owner.groupDetail =
                        TextUtil.formatCountWithTemplate(photoSet.getCountVideos(),
                        owner.context.getString(R.string.push_notification_video),
                        owner.context.getString(R.string.push_notification_videos));
            } else {
                owner.groupDetail = null;
            }

            // getOwner() and getPrimary() are dereferenced without null checks, so the album must
            // carry both.
            owner.ownerId = photoSet.getOwner().getNsid();
            final Flickr flickr = FlickrFactory.getFlickr();
            String photoId = photoSet.getPrimary().getId();
            // The cache lookup and the decode both use a square of PushRegistry.photoSize per
            // side.
            FlickrDecodeSize size = new FlickrDecodeSize(PushRegistry.photoSize, PushRegistry.photoSize);

            // check whether the photo is in the cache first
            Bitmap bmp = flickr.getPhotoCache(photoId, size);
            if (bmp == null) {
                PhotoSource source = new FlickrPhotoSource(flickr, photoSet.getPrimary());
                source.addListener(owner.photoDecodeListener);
                source.getBitmap(size, (PhotoSize) null);
            } else {
                owner.newAlbumPhotoReady(bmp);
            }
        }
    }
}
