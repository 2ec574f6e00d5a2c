/*
 * Immutable bundle of everything one share post needs, filled once in the constructor and read
 * through public final fields. It holds a date, the target service's type id and token, the album
 * and owner ids, the title, message and share code, and three guest-pass flags.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * An album (or a list of photos kept as an album) to post to a linked share service, with the
 * guest pass flags that say who the shared link lets in.
 */
public final class AlbumPost {
    public final Date date;
    public final int serviceTypeId;
    public final String serviceToken;
    public final String albumId;
    public final String ownerId;
    public final String title;
    public final String message;
    public final String shareCode;
    /**
     * The three guest-pass flags are separate booleans, so any combination can be set; nothing
     * here checks them against each other.
     */
    public final boolean guestPassFamily;
    public final boolean guestPassFriends;
    public final boolean guestPassPrivate;

    public AlbumPost(Date date, int serviceTypeId, String serviceToken, String albumId, String ownerId,
            String title, String message, String shareCode, boolean guestPassFamily,
            boolean guestPassFriends, boolean guestPassPrivate) {
        this.date = date;
        this.serviceTypeId = serviceTypeId;
        this.serviceToken = serviceToken;
        this.albumId = albumId;
        this.ownerId = ownerId;
        this.title = title;
        this.message = message;
        this.shareCode = shareCode;
        this.guestPassFamily = guestPassFamily;
        this.guestPassFriends = guestPassFriends;
        this.guestPassPrivate = guestPassPrivate;
    }
}
