/*
 * Immutable preference change carrying an on/off flag with geo permission values;
 * PrefsUpdateListener recognises it by type to delete it from the geo-permissions table once its
 * request finishes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.PrefsGeoPerms;

public final class GeoPermsChange extends PrefsChange {
    private final boolean enabled;
    private final Flickr.PrefsGeoPerms permissions;

    public GeoPermsChange(boolean enabled, Flickr.PrefsGeoPerms permissions) {
        this.enabled = enabled;
        this.permissions = permissions;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final Flickr.PrefsGeoPerms getPermissions() {
        return this.permissions;
    }
}
