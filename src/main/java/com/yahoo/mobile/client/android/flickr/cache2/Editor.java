package com.yahoo.mobile.client.android.flickr.cache2;

import java.io.IOException;

/**
 * Edits the values for an entry.
 */
public final class Editor {
	
	boolean[] written;
	DiskCache cache;
	Entry entry;

	/**
	 * Completes the edit, passing {@code false} as its success flag.
	 */
	public final void commit() throws IOException {
		// Always passes false as the success flag, whatever was written.
		cache.completeEdit(this, false /*success*/);
	}
}
