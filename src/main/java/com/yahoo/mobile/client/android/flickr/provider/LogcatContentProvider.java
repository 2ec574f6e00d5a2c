/*
 * Serves a dump of the device log through openFile. Each call runs logcat -d, copies its output
 * into a new temp file in the cache directory and returns a read-only descriptor for it. Any
 * IOException while dumping makes dumpLogcatToFile return null, which openFile reports as
 * FileNotFoundException. The other provider operations return fixed values: text/plain, null or 0.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a dump of the logcat output as a text file. Each request writes a
 * fresh dump to a temporary file in the cache directory.
 */
public class LogcatContentProvider extends ContentProvider {

	private static final String TAG = "com.yahoo.mobile.client.android.flickr.provider.LogcatContentProvider";

	private UriMatcher uriMatcher;

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Registers only the authority's root path, with code 1.
		uriMatcher.addURI("com.yahoo.mobile.client.android.flickr.logcat.provider", "", 1);
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {

		Context context = getContext();
		File logcatFile = dumpLogcatToFile(context);
		if (logcatFile == null) {
			// The exception carries no message, so callers cannot tell a failed temp file from a
			// failed logcat run.
			throw new FileNotFoundException();
		}

		// The file is opened read-only whatever mode the caller asked for.
		ParcelFileDescriptor pfd = ParcelFileDescriptor.open(logcatFile,
				ParcelFileDescriptor.MODE_READ_ONLY);

		return pfd;
	}

	private static File dumpLogcatToFile(Context context) {
		InputStream inputStream = null;
		OutputStream outStream = null;
		File logcatFile = null;

		try {
			// We want the raw output packed in a file
			logcatFile = File.createTempFile("flickr-log", ".txt",
					context.getCacheDir());

			// -d makes logcat print its current buffer and exit, so the copy below reaches end of
			// stream instead of blocking.
			Process process = Runtime.getRuntime().exec("logcat -d");
			inputStream = process.getInputStream();
			outStream = new FileOutputStream(logcatFile);

			IOUtils.copy(inputStream, outStream);
			return logcatFile;
		} catch (IOException e) {
			// No file could be written; report it as missing
			return null;
		} finally {
			// closeQuietly accepts null and ignores close errors, so both calls work even when the
			// failure happened before a stream was opened.
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(outStream);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] projection) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "text/plain";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String orderBy) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
