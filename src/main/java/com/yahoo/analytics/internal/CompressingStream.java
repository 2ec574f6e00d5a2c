/*
 * GZIP output stream used by NetworkSerializer to compress request bodies, with the deflater set
 * to the default compression level.
 */
package com.yahoo.analytics.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

final class CompressingStream extends GZIPOutputStream {
	CompressingStream(NetworkSerializer o, OutputStream out) throws IOException  {
		super(out);
		def.setLevel(Deflater.DEFAULT_COMPRESSION);
	}
}
