/*
 * Plain value holder; the constructor stores its three arguments in order as enabled, userId and
 * timestampNs, and nothing changes them afterwards.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Immutable record pairing an enabled flag and user id with a timestamp in nanoseconds.
 */
public final class ResolvedFile {
    public final boolean enabled;
    public final String userId;
    public final long timestampNs;

    public ResolvedFile(boolean z, String str, long j) {
        this.enabled = z;
        this.userId = str;
        this.timestampNs = j;
    }
}
