/*
 * Immutable value holding six int privacy settings for one queued preferences change: the email,
 * name and location visibility and the hide-profile, hide-exif and popular settings. The
 * constructor only copies its arguments into final fields and the getters return them unchanged,
 * so no range is checked here and any int, including -1, passes through exactly as given. Because
 * every field is final, a change cannot be altered after it is built, only replaced by a new
 * instance.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Queued change to the profile privacy settings: who sees the email, name and location, and
 * whether profile, exif and popular photos are hidden. -1 leaves a setting as it is.
 */
public final class CollectionPrefsChange extends PrefsChange {
    private final int emailPrivacy;
    private final int namePrivacy;
    private final int locationPrivacy;
    private final int hideProfilePrivacy;
    private final int hideExifPrivacy;
    private final int popularPrivacy;

    public CollectionPrefsChange(int emailPrivacy, int namePrivacy, int locationPrivacy,
            int hideProfilePrivacy, int hideExifPrivacy, int popularPrivacy) {
        this.emailPrivacy = emailPrivacy;
        this.namePrivacy = namePrivacy;
        this.locationPrivacy = locationPrivacy;
        this.hideProfilePrivacy = hideProfilePrivacy;
        this.hideExifPrivacy = hideExifPrivacy;
        this.popularPrivacy = popularPrivacy;
    }

    public final int getEmailPrivacy() {
        return emailPrivacy;
    }

    public final int getNamePrivacy() {
        return namePrivacy;
    }

    public final int getLocationPrivacy() {
        return locationPrivacy;
    }

    public final int getHideProfilePrivacy() {
        return hideProfilePrivacy;
    }

    public final int getHideExifPrivacy() {
        return hideExifPrivacy;
    }

    public final int getPopularPrivacy() {
        return popularPrivacy;
    }
}
