/*
 * Holds totals from countDcimPhotos: image rows under /DCIM/ and their summed sizes.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

public final class MediaStoreStats {
    public long totalSize;
    public int photoCount;
}
