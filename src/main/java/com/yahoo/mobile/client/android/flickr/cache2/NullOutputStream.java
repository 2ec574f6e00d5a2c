/*
 * An output stream that silently discards every byte written to it.
 */
package com.yahoo.mobile.client.android.flickr.cache2;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
	@Override
	public final void write(int b) {
		/* ignore */
	}
}
