/*
 * Builds and compares photo list keys. The static factories fix the type and fill owner and id for
 * each kind of list. equals and hashCode compare all three fields, so equal keys built in
 * different places select the same list. Person lists put the user id in both owner and id, while
 * album, group and search lists keep their album id, group id or query text in id. The loaders in
 * EngineItems read these fields to choose the engine request.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;

import java.io.Serializable;

/**
 * Names a list of photos that a data context loads: what kind of list it is (type), whose list
 * (owner, a user nsid) and, for an album or a group pool, the album or group id. It is the
 * directory id of the photo data contexts and travels in intents, so it is Serializable.
 * <p>
 * Types: 1 the default list (the signed-in user's own photos), 2 the feed of the user's contacts,
 * 3 a search, 4 a photostream, 5 favorites, 6 an album, 7 a group pool, 8 interesting photos
 * (explore), 10 photos of a person, 11 photos near a place, 12 a list given by its caller.
 */
public class DataSourceFactory implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_FEED = 2;
    public static final int TYPE_SEARCH = 3;
    public static final int TYPE_PHOTOSTREAM = 4;
    public static final int TYPE_FAVORITES = 5;
    public static final int TYPE_SET = 6;
    public static final int TYPE_GROUP_POOL = 7;
    public static final int TYPE_INTERESTING = 8;
    public static final int TYPE_PHOTOS_OF = 10;
    public static final int TYPE_NEARBY = 11;
    public static final int TYPE_CUSTOM = 12;

    /**
     * Built once. It is equal by value to what createDefault returns, since both carry the default
     * type and two null fields.
     */
    private static final DataSourceFactory INSTANCE = new DataSourceFactory(TYPE_DEFAULT, null, null);

    public final int type;
    /**
     * Null means the key has no owner of its own. EngineItems.photos then sends the request for
     * the signed-in user.
     */
    public final String owner;
    /**
     * Holds the album id, group id or search text; for person lists it holds the same user id as
     * owner.
     */
    public final String id;

    public DataSourceFactory(int type, String owner, String id) {
        this.type = type;
        this.owner = owner;
        this.id = id;
    }

    /** @return the shared default source */
    public static DataSourceFactory getInstance() {
        return INSTANCE;
    }

    public static DataSourceFactory createDefault() {
        return new DataSourceFactory(TYPE_DEFAULT, null, null);
    }

    public static DataSourceFactory photostream(String userId) {
        return new DataSourceFactory(TYPE_PHOTOSTREAM, userId, userId);
    }

    public static DataSourceFactory favorites(String userId) {
        return new DataSourceFactory(TYPE_FAVORITES, userId, userId);
    }

    public static DataSourceFactory photosOf(String userId) {
        return new DataSourceFactory(TYPE_PHOTOS_OF, userId, userId);
    }

    /** @return the photostream of the account's user */
    public static DataSourceFactory forAccount(FlickrSession account) {
        // A null account gives a photostream with a null owner. The photo loader resolves that
        // owner to the signed-in user each time a page is sent.
        String userId = account == null ? null : account.getUserId();
        return photostream(userId);
    }

    public static DataSourceFactory set(String owner, String setId) {
        return new DataSourceFactory(TYPE_SET, owner, setId);
    }

    public static DataSourceFactory groupPool(String groupId) {
        // No owner is set, because the pool is found by the group id alone.
        return new DataSourceFactory(TYPE_GROUP_POOL, null, groupId);
    }

    public static DataSourceFactory search(String query) {
        return new DataSourceFactory(TYPE_SEARCH, null, query);
    }

    public static DataSourceFactory getInterestingSource() {
        return new DataSourceFactory(TYPE_INTERESTING, null, null);
    }

    public static DataSourceFactory getNearbySource() {
        return new DataSourceFactory(TYPE_NEARBY, null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DataSourceFactory)) {
            return false;
        }
        DataSourceFactory other = (DataSourceFactory) o;
        return type == other.type && equal(owner, other.owner) && equal(id, other.id);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Equivalent to type * 961 + ownerHash * 31 + idHash, with null fields counted as 0. For
        // example, getInterestingSource() hashes to 8 * 961 = 7688.
        return type * 31 * 31 + (owner == null ? 0 : owner.hashCode()) * 31 + (id == null ? 0 : id.hashCode());
    }

    @Override
    public String toString() {
        return "DataSourceFactory(type:" + type + " owner:" + owner + " id:" + id + ")";
    }
}
