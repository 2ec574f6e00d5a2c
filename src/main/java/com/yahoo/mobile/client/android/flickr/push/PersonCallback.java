/*
 * Handles a loaded person by setting whether the owning PushRegistry shows the user as followed,
 * then supplying their buddy icon. The icon comes from the icon cache by user id. Failing that, it
 * is downloaded from a URL built from the icon farm and server and finishes through
 * BuddyIconListener and BuddyIconPostTask on the main handler. When no URL can be built, it is
 * reported as null.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Locale;

final class PersonCallback implements ResultListener {

    final PushRegistry owner;

    PersonCallback(final PushRegistry owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final Object result, final int resultCode) {
        final FlickrPerson person = (FlickrPerson)result;
        // On a non-zero code or a null person nothing is updated and newIconReady is not called.
        if (resultCode == 0 && person != null) {
            // a pending follow or unfollow action takes precedence over the contact flag.
            final String userId = person.getNsid();
            final ContactOperation contactOp = owner.dataHub.contactManager.getFollowOperation(userId);
            if (contactOp != null) {
                owner.isFollowed = contactOp.isFollow();
            } else {
                owner.isFollowed = (person.getIsContact() == 1);
            }

            // load buddy icon.
            final Flickr flickr = FlickrFactory.getFlickr();
            Bitmap icon = flickr.getIconCache(userId);
            if (icon == null) {
                final int iconFarm = person.getIconFarm();
                final int iconServer = person.getIconServer();
                String url = null;
                // Both farm and server must be positive: farm 5 and server 1234 fill the two %d
                // slots in that order, ahead of the user id, while farm 0 or server -1 leaves url
                // null.
                if (!(iconFarm <= 0 || iconServer <= 0)) {
                    // Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale.
                    url = String.format(Locale.ENGLISH, "https://c1.staticflickr.com/%d/%d/buddyicons/%s.jpg",
                            iconFarm, iconServer, userId);
                }

                if (url == null) {
                    // no icon available.
                    owner.newIconReady(null);
                } else {
                    flickr.getPhotoByUrl(url,
                            new BuddyIconListener(this, flickr),
                            FlickrHelper.getInstance().generateTag(),
                            Flickr.CacheFlags.NONE.getInt());
                }
            } else {
                owner.newIconReady(icon);
            }
        }
    }
}
