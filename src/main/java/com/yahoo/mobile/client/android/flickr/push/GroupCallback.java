/*
 * Handles a loaded group by filling the owning PushRegistry's title, member-count and pool-count
 * text, then supplying the cover photo. A bitmap already cached under the cover URL's key is
 * delivered at once; otherwise the photo is downloaded, and CoverPhotoListener and
 * CoverPhotoPostTask deliver and cache it later on the main handler.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;

import java.util.Locale;

final class GroupCallback implements ResultListener {

    final PushRegistry owner;

    GroupCallback(final PushRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final Object result, final int resultCode) {
        final FlickrGroup group = (FlickrGroup)result;
        // A non-zero result code or a null group leaves every registry field untouched and
        // delivers no photo.
        if (resultCode == 0 && group != null) {
            owner.groupTitle = group.getName();
            owner.groupName = TextUtil.formatCountWithTemplate(group.getMembersCount(),
                    owner.context.getString(R.string.push_notification_group_member),
                    owner.context.getString(R.string.push_notification_group_members));
            owner.groupDetail = TextUtil.formatCountWithTemplate(group.getPoolCount(),
                    owner.context.getString(R.string.push_notification_photo),
                    owner.context.getString(R.string.push_notification_photos));
            // load the cover photo.
            final Flickr flickr = FlickrFactory.getFlickr();
            String url = group.getCoverPhotoUrl();
            // The key is the cover URL followed by "_cover_photo", the same key CoverPhotoPostTask
            // stores under, so a later load of the same URL finds the cached bitmap.
            String photoKey = String.format(Locale.getDefault(), "%s_cover_photo", url);
            Bitmap bmp = flickr.getPhotoCacheBestMatch(photoKey, FlickrDecodeSize.DECODE_SIZE_BEST);
            if (bmp == null) {
                // The same Flickr instance serves both as the response handler and as the cache
                // that receives the decoded bitmap.
                flickr.getPhotoByUrl(url,
                        new CoverPhotoListener(this, flickr, flickr, photoKey),
                        FlickrHelper.getInstance().generateTag(),
                        Flickr.CacheFlags.NONE.getInt());
            } else {
                owner.newGroupPhotoReady(bmp);
            }
        }
    }

}
