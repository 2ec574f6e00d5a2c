/*
 * Resolves the file for a URI at a given offset and reports the result's enabled flag, userId and
 * timestampNs to the callback, on whatever thread runs this task.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

final class FetchTask implements Runnable {

	private UriFileResolver source;
	private Uri uri;
	private long offset;
	private FileReadyCallback callback;

	FetchTask(
			UriFileResolver source,
			Uri uri,
			long offset,
			FileReadyCallback callback) {
		this.source = source;
		this.uri = uri;
		this.offset = offset;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// The resolved result is dereferenced directly, so resolveFile must return a non-null
		// value.
		final ResolvedFile find =
				source.resolveFile(new TimedUri(uri, offset));
		callback.onStatusChanged(find.enabled, find.userId, find.timestampNs);
	}

}
