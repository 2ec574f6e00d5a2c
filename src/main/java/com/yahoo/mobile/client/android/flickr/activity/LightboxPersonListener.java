/*
 * Receives loaded person data and binds it to the left or right avatar whose owner NSID matches.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class LightboxPersonListener implements ResultListener {
    private LightboxActivity activity;

    LightboxPersonListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final Object data, final int result) {
        final FlickrPerson person = (FlickrPerson) data;
        // Result 0 with a person is the only case handled. The same person can own both
        // neighbouring photos and is then bound to both slots.
        if (result == 0 && person != null) {
            final String personId = person.getNsid();
            if (personId != null) {
                if (personId.equals(this.activity.leftOwnerNsid)) {
                    LightboxActivity.bindAvatarInfo(this.activity, this.activity.leftAvatarInfo,
                            person);
                }

                if (personId.equals(this.activity.rightOwnerNsid)) {
                    LightboxActivity.bindAvatarInfo(this.activity, this.activity.rightAvatarInfo,
                            person);
                }
            }
        }
    }
}
