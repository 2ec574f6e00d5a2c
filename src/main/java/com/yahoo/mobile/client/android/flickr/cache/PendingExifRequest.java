/*
 * Collects the exif callbacks waiting on one in-flight request; duplicates are ignored.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

/* package */ final class PendingExifRequest {
	public final Set<PhotoExifCallback> callbacks = new HashSet<PhotoExifCallback>();
}
