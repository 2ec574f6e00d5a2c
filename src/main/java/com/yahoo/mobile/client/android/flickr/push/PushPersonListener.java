/*
 * Handles the person lookup for an SNP notification. It records the follow state on the
 * FlickrSNPReceiver and shows the user notification without downloading anything.
 */
package com.yahoo.mobile.client.android.flickr.push;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Notes whether the user already follows the person an SNP notification is about, then shows it
 * with the person's buddy icon when that is cached.
 */
final class PushPersonListener implements ResultListener<FlickrPerson> {

    private final FlickrSNPReceiver owner;

    PushPersonListener(FlickrSNPReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(FlickrPerson person, int errorCode) {
        if (errorCode != 0 || person == null) {
            return;
        }
        // Only an isContact value of exactly 1 counts as following; any other value gives false.
        owner.alreadyFollowing = person.getIsContact() == 1;
        // If the icon is not cached, null is passed alongside the default avatar drawable.
        owner.showUserNotification(FlickrFactory.getFlickr().getIconCache(person.getNsid()),
                R.drawable.yahoo_account_default_avatar);
    }
}
