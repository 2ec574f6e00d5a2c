/*
 * Describes one like or bookmark change of a photo as an immutable value. A queued event comes
 * from the six-argument constructor, with completed false and result code 0. After sending, the
 * copy constructor builds a completed twin that carries the result code, and the status getters
 * combine those two fields.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

/**
 * One favorite change (add or remove a like or bookmark) of a photo. A queued event is pending;
 * the event handed to listeners after sending is completed and carries the result code.
 */
public final class LikeEvent {
    private final String photoId;
    private final String photoGpOwner;
    private final String photoGpCode;
    private final FavoriteKind favoriteKind;
    private final Date date;
    private final ChangeKind changeKind;
    private final boolean completed;
    private final int resultCode;

    public LikeEvent(String photoId, String photoGpOwner, String photoGpCode, FavoriteKind favoriteKind,
            Date date, ChangeKind changeKind) {
        this.photoId = photoId;
        this.photoGpOwner = photoGpOwner;
        this.photoGpCode = photoGpCode;
        this.favoriteKind = favoriteKind;
        this.date = date;
        this.changeKind = changeKind;
        this.completed = false;
        // A result code of 0 means nothing while completed is false; isSuccessful checks both
        // fields.
        this.resultCode = 0;
    }

    /** The completed form of a sent event. */
    public LikeEvent(LikeEvent sent, int resultCode) {
        this.photoId = sent.photoId;
        this.photoGpOwner = sent.photoGpOwner;
        this.photoGpCode = sent.photoGpCode;
        this.favoriteKind = sent.favoriteKind;
        // The completed twin shares the sent event's Date object rather than copying it.
        this.date = sent.date;
        this.changeKind = sent.changeKind;
        this.completed = true;
        this.resultCode = resultCode;
    }

    public final String getPhotoId() {
        return photoId;
    }

    public final String getPhotoGpOwner() {
        return photoGpOwner;
    }

    public final String getPhotoGpCode() {
        return photoGpCode;
    }

    public final FavoriteKind getFavoriteKind() {
        return favoriteKind;
    }

    public final Date getDate() {
        return date;
    }

    public final ChangeKind getChangeKind() {
        return changeKind;
    }

    /** @return true for an add, false for a remove */
    public final boolean isLike() {
        // Any change kind other than CREATE reads as a remove, and so does a null kind.
        return changeKind == ChangeKind.CREATE;
    }

    public final boolean isPending() {
        return !completed;
    }

    public final boolean isCompleted() {
        return completed;
    }

    public final boolean isSuccessful() {
        // Only a completed event with code 0 succeeds. A pending event is never successful, and a
        // completed one with code 5 is not either.
        return completed && resultCode == 0;
    }

    /** @return true if the event names a photo and both of its kinds */
    public final boolean isValid() {
        return photoId != null && favoriteKind != null && changeKind != null;
    }
}
