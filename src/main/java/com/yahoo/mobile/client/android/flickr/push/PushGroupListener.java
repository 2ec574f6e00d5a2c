/*
 * Handles the group lookup for an SNP notification. It writes the group's name and its member,
 * pool-photo and topic count texts into shared fields of the FlickrSNPReceiver. It then always
 * shows the group notification, passing the general notification icon as a fallback drawable.
 * Unlike the photo and album paths, nothing is downloaded here.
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

import java.util.Locale;

/**
 * Fills the name and counts of the group an SNP notification is about, then shows it with the
 * group's cover photo when that is cached.
 */
final class PushGroupListener implements ResultListener<FlickrGroup> {

    private final FlickrSNPReceiver owner;

    PushGroupListener(FlickrSNPReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(FlickrGroup group, int errorCode) {
        // An error or a null group ends here with no notification.
        if (errorCode != 0 || group == null) {
            return;
        }
        owner.groupTitle = group.getName();
        owner.groupMembers = TextUtil.formatCountWithTemplate(group.getMembersCount(),
                owner.context.getString(R.string.push_notification_group_member),
                owner.context.getString(R.string.push_notification_group_members));
        owner.groupPhotos = TextUtil.formatCountWithTemplate(group.getPoolCount(),
                owner.context.getString(R.string.push_notification_photo),
                owner.context.getString(R.string.push_notification_photos));
        owner.groupTopics = TextUtil.formatCountWithTemplate(group.getTopicsCount(),
                owner.context.getString(R.string.push_notification_topic),
                owner.context.getString(R.string.push_notification_topics));

        Bitmap cover = null;
        String url = group.getCoverPhotoUrl();
        if (url != null) {
            Flickr flickr = FlickrFactory.getFlickr();
            // Only the cache is searched, under the cover URL plus "_cover_photo"; for example "u"
            // becomes "u_cover_photo". A cache miss or a null URL leaves cover null.
            cover = flickr.getPhotoCacheBestMatch(String.format(Locale.getDefault(), "%s_cover_photo", url),
                    FlickrDecodeSize.DECODE_SIZE_BEST);
        }
        owner.showGroupNotification(cover, R.drawable.icn_notifications_general_color);
    }
}
