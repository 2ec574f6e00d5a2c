/*
 * An immutable value describing one share: every field is public and final, and the constructor
 * sets each one once without checks. SharePostQueue and ShareUploadResultTask read it. A finished
 * upload is recorded by building a new SharePost with photoId set and uploadUri cleared, not by
 * changing this one.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.Uri;

import java.util.Date;

/**
 * A photo to post to a linked share service (e.g. Tumblr). While the photo is still uploading it
 * is named by the upload's file uri and last-modified time, and the photo id is filled in once the
 * upload is done.
 */
public final class SharePost {
    public final Date date;
    public final int serviceTypeId;
    public final String serviceToken;
    public final String photoId;
    public final Uri uploadUri;
    /**
     * Passed to the uploader together with uploadUri to find the matching upload; it is 0 in a
     * rewritten post.
     */
    public final long uploadLastModifiedNs;
    public final String ownerId;
    public final String title;
    public final String message;
    public final String shareCode;

    public SharePost(Date date, int serviceTypeId, String serviceToken, String photoId, Uri uploadUri,
            long uploadLastModifiedNs, String ownerId, String title, String message, String shareCode) {
        this.date = date;
        this.serviceTypeId = serviceTypeId;
        this.serviceToken = serviceToken;
        this.photoId = photoId;
        this.uploadUri = uploadUri;
        this.uploadLastModifiedNs = uploadLastModifiedNs;
        this.ownerId = ownerId;
        this.title = title;
        this.message = message;
        this.shareCode = shareCode;
    }
}
