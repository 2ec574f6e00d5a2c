/*
 * A pending entry carrying one SharePost. The post is read and replaced under the entry's lock, so
 * other threads see the latest value.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingSharePostEntry extends PendingEntry {

    private SharePost post;

    PendingSharePostEntry(long entryId, SharePost post) {
        super(entryId);
        this.post = post;
    }

    public synchronized SharePost getPost() {
        return post;
    }

    public synchronized void setPost(SharePost post) {
        this.post = post;
    }
}
