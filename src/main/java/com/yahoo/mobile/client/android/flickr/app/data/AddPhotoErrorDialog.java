/*
 * An immutable, serializable key for an album list, built through the two static factories: a list
 * type, its owner and, for photo lists, a photo id. equals and hashCode use the type, the owner's
 * id and the photo id, so the key can be used in maps and caches.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import java.io.Serializable;

/**
 * Names a list of albums that a folder data context loads (its directory id): the albums of a
 * person (userId), or the albums that a photo (photoId) of its owner is in.
 */
public class AddPhotoErrorDialog implements Serializable {
    private static final long serialVersionUID = 1L;

    public final FolderDataType type;
    /** The person whose albums (or whose photo's albums) are listed. */
    public final DataItem.PeopleCommonDataItem owner;
    public final String userId;
    /** The photo, for {@link FolderDataType#PHOTO_ALLINSET}; null otherwise. */
    public final String photoId;

    public AddPhotoErrorDialog(FolderDataType type, DataItem.PeopleCommonDataItem owner, String photoId) {
        this.type = type;
        this.owner = owner;
        // The owner's id is copied out here because equality uses it, and a null owner leaves
        // userId null.
        this.userId = owner == null ? null : owner.id;
        this.photoId = photoId;
    }

    /** @return the albums of the person */
    public static AddPhotoErrorDialog sets(DataItem.PeopleCommonDataItem person) {
        return new AddPhotoErrorDialog(FolderDataType.PEOPLE_SETLIST, person, null);
    }

    /** @return the albums that the owner's photo is in */
    public static AddPhotoErrorDialog allInSet(DataItem.PeopleCommonDataItem owner, String photoId) {
        return new AddPhotoErrorDialog(FolderDataType.PHOTO_ALLINSET, owner, photoId);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AddPhotoErrorDialog)) {
            return false;
        }
        AddPhotoErrorDialog other = (AddPhotoErrorDialog) o;
        // The owner object itself is not compared, so two keys whose owner items differ but share
        // an id are equal.
        return type == other.type && eq(userId, other.userId) && eq(photoId, other.photoId);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, using 0 for a null string. A null
        // type throws here.
        return (type.hashCode() * 31 + (userId == null ? 0 : userId.hashCode())) * 31
                + (photoId == null ? 0 : photoId.hashCode());
    }
}
