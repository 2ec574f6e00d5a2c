/*
 * Immutable preference change carrying safety-level values; PrefsUpdateListener matches this type
 * to delete it from the safety-level table once its request completes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.PrefsSafetyLevel;

public final class SafetyLevelChange extends PrefsChange {
    private final Flickr.PrefsSafetyLevel safetyLevel;
    public SafetyLevelChange(Flickr.PrefsSafetyLevel safetyLevel) {
        this.safetyLevel = safetyLevel;
    }

    public final Flickr.PrefsSafetyLevel getSafetyLevel() {
        return this.safetyLevel;
    }
}
