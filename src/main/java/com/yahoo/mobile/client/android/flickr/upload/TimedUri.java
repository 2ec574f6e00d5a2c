/*
 * Pairs a Uri with a long timestamp in two final public fields set only by the constructor.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

public final class TimedUri {

    public final Uri uri;
    public final long timestamp;

    public TimedUri (Uri uri, long timestamp) {
        this.uri = uri;
        this.timestamp = timestamp;
    }

}
