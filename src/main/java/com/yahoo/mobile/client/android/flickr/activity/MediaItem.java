/*
 * Mutable record for one media entry: its Uri, MIME type, size, date taken and flags. The
 * thumbnail Uri is not set by the constructor and stays null until assigned. isVideo and isImage
 * classify the entry by MIME type prefix.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.net.Uri;

final class MediaItem {
    Uri uri;
    String mimeType;
    long size;
    long dateTaken;
    boolean pending;
    boolean isLocal;
    boolean isPublic;
    Uri thumbnailUri;

    // Always clears the pending flag; the value argument is ignored.
    static boolean clearPending(MediaItem item, boolean value) {
        item.pending = false;
        return false;
    }

    MediaItem(Uri uri, String mimeType, long size, long dateTaken, boolean isLocal, boolean isPublic) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
        this.dateTaken = dateTaken;
        // Every new item starts as pending.
        this.pending = true;
        this.isLocal = isLocal;
        this.isPublic = isPublic;
    }

    public final boolean isVideo() {
        // A null MIME type makes both checks false. For example, "video/mp4" counts as a video and
        // not as an image.
        return mimeType != null && mimeType.startsWith("video/");
    }

    public final boolean isImage() {
        return mimeType != null && mimeType.startsWith("image/");
    }
}
