/*
 * Immutable pair of a content source and a request callback, both public final fields.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.RequestCallback;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;

final class CameraRollConfig {
    public final ContentSource data;
    public final RequestCallback settings;

    /**
     * The only constructor other classes can call, since the two-argument one is private; the byte
     * argument is ignored.
     */
    CameraRollConfig(ContentSource data, RequestCallback settings, byte unused) {
        this(data, settings);
    }

    private CameraRollConfig(ContentSource data, RequestCallback settings) {
        this.data = data;
        this.settings = settings;
    }
}
