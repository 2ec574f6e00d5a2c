/*
 * Immutable preference change carrying privacy values; PrefsUpdateListener uses its type to pick
 * the privacy table when deleting it after its request finishes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.PrefsPrivacy;

public final class PrivacyChange extends PrefsChange {
    private final Flickr.PrefsPrivacy privacy;

    public PrivacyChange(Flickr.PrefsPrivacy privacy) {
        this.privacy = privacy;
    }

    public final Flickr.PrefsPrivacy getPrivacy() {
        return this.privacy;
    }
}
