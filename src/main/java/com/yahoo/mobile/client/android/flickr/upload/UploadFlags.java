/*
 * Immutable pair of a count and an active flag, both fixed at construction.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class UploadFlags {
    final int count;
    final boolean active;

    public UploadFlags(UploadServiceImpl owner, int count, boolean active, boolean stopped) {
        this.count = count;
        this.active = active;
    }
}
