/*
 * An immutable, serializable pair of 0/1 flags, filled from a group's restrictions.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.io.Serializable;

/**
 * What a group accepts: photos and videos (1 = allowed, 0 = not).
 */
public class ContentRestriction implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int allowPhotos;
    public final int allowVideos;

    public ContentRestriction(int allowPhotos, int allowVideos) {
        this.allowPhotos = allowPhotos;
        this.allowVideos = allowVideos;
    }

    @Override
    public String toString() {
        // For example, allowPhotos 1 and allowVideos 0 print as ContentRestriction(photos:1
        // videos:0).
        return "ContentRestriction(photos:" + allowPhotos + " videos:" + allowVideos + ")";
    }
}
