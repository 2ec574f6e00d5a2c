/*
 * Immutable map key that pairs a cache id with a decode size. equals and hashCode both cover the
 * two fields, so keys built separately from equal values find the same entry. The constructor
 * rejects null, so neither method needs null checks.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrBitmapCacheKey {
    public final String id;
    public final FlickrDecodeSize size;

    public FlickrBitmapCacheKey(String id, FlickrDecodeSize decodeSize) {
        if (id == null || decodeSize == null) {
            throw new IllegalArgumentException("invalid FlickrBitmapCacheKey parameter.");
        }

        this.id = id;
        this.size = decodeSize;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final FlickrBitmapCacheKey that = (FlickrBitmapCacheKey)o;

        if (!id.equals(that.id)) return false;
        if (!size.equals(that.size)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // Standard 31-multiplier combination of the id and size hashes.
        result = 31 * result + size.hashCode();
        return result;
    }
}
