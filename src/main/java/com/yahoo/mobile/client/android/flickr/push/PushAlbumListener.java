/*
 * Handles the album lookup for an SNP notification. It writes the album's title and count texts
 * into shared fields of the FlickrSNPReceiver, then shows the album notification either at once or
 * after the primary photo's image loads. The image is looked for first in the photo cache, as a
 * square of FlickrSNPReceiver.imageSize. On a cache miss a FlickrPhotoSource is started with the
 * receiver's shared photoViewListener, which shows the album notification when the notification's
 * type is set_id.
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
 * Fills the title and counts of the album an SNP notification is about, then shows it with the
 * album's primary photo.
 */
final class PushAlbumListener implements ResultListener<FlickrPhotoSet> {

    private final FlickrSNPReceiver owner;

    PushAlbumListener(FlickrSNPReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(FlickrPhotoSet photoSet, int errorCode) {
        // A failed or empty lookup returns without showing anything.
        if (errorCode != 0 || photoSet == null) {
            return;
        }
        owner.groupTitle = photoSet.getTitle();
        // Albums have no member count. The topics slot is reused for the video count and is left
        // null when the album has no videos.
        owner.groupMembers = null;
        owner.groupPhotos = TextUtil.formatCountWithTemplate(photoSet.getCountPhotos(),
                owner.context.getString(R.string.push_notification_photo),
                owner.context.getString(R.string.push_notification_photos));
        owner.groupTopics = photoSet.getCountVideos() > 0
                ? TextUtil.formatCountWithTemplate(photoSet.getCountVideos(),
                        owner.context.getString(R.string.push_notification_video),
                        owner.context.getString(R.string.push_notification_videos))
                : null;
        owner.photoOwner = photoSet.getOwner() != null ? photoSet.getOwner().getNsid() : null;

        // Without a primary photo the notification is shown with no image.
        if (photoSet.getPrimary() == null) {
            owner.showAlbumNotification(null);
            return;
        }
        Flickr flickr = FlickrFactory.getFlickr();
        FlickrDecodeSize size = new FlickrDecodeSize(FlickrSNPReceiver.imageSize, FlickrSNPReceiver.imageSize);
        Bitmap bitmap = flickr.getPhotoCache(photoSet.getPrimary().getId(), size);
        if (bitmap != null) {
            owner.showAlbumNotification(bitmap);
        } else {
            PhotoSource source = new FlickrPhotoSource(flickr, photoSet.getPrimary());
            source.addListener(owner.photoViewListener);
            source.getBitmap(size, (PhotoSize) null);
        }
    }
}
