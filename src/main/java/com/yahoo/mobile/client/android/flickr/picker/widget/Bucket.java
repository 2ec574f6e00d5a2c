/*
 * Holds one media folder's id, name, item counts and first usable item, filled in by
 * PhotoPickerActivity while it builds the bucket list.
 */
package com.yahoo.mobile.client.android.flickr.picker.widget;

final class Bucket {
    public String bucketId;
    public String displayName;
    public int videoCount;
    public int imageCount;
    public String firstMediaId;
    public String firstMediaPath;
    public boolean hasMedia;
    public int orientation = 0;
    public boolean isVideo;

    public Bucket(PhotoPickerActivity photoPickerActivity, String bucketId, String displayName) {
        this.bucketId = bucketId;
        this.displayName = displayName;
    }
}
