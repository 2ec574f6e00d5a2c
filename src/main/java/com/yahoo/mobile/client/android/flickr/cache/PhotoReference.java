/*
 * Immutable value that pairs a file uri with a last-modified time; both fields are final and set
 * once, and there is no equals override, so two instances compare by identity.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

/**
 * A photo that is still being uploaded, named by its file uri and last-modified time until the
 * upload gives it a photo id.
 */
public final class PhotoReference {
    public final Uri uri;
    public final long lastModifiedNs;

    public PhotoReference(Uri uri, long lastModifiedNs) {
        this.uri = uri;
        this.lastModifiedNs = lastModifiedNs;
    }
}
