/*
 * Exercises an image content provider by copying data through its streams and reporting each
 * outcome back to it. testRead streams a provider URI into a temp file on external storage, and
 * testWrite streams a named external-storage file into a provider URI. Both then send an update
 * carrying the operation name and a boolean result. Each URI first gets a time-based nonce query
 * parameter, and the shared copy helper closes both streams once input is exhausted. The constants
 * pair sample provider URIs with the file names used for them.
 */
package com.yahoo.mobile.client.android.flickr.imageprovider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageProviderTest {

	private static final String LOG_TAG = "ImageContentProviderTest";

	public static final String sBuddyIconUri = "content://com.yahoo.android.flickr.imageprovider/buddyicons/farmFARM.static.flickr.com/SERVER/buddyicons/SID.jpg";
	public static final String sWriteBuddyIconFileName = "SID_SERVER_FARM";
	
	public static final String sPhotoIconUri = "content://com.yahoo.android.flickr.imageprovider/photos/farmFARM.static.flickr.com/SERVER/SID_SECRET_s.jpg";
	public static final String sPhotoIconFileName = "SID_SERVER_FARM_SECRET_photo_ready_0_thumbnail";
	
	public static final String sBigPhotoUri = "content://com.yahoo.android.flickr.imageprovider/photos/farmFARM.static.flickr.com/SERVER/SID_SECRET_z.jpg";
	public static final String sBigPhotoFileName = "SID_SECRET_z.jpg_";
	
	public static void test(Context context) {
		// Runs a read before the write, both against the same large-photo URI.
		testRead(context, sBigPhotoUri);
		testWrite(context, sBigPhotoUri, sBigPhotoFileName);
	}

	public static void testRead(Context context, String uriString) {
		
		// The current time in milliseconds becomes a nonce parameter, so each call targets a
		// different URI string.
		long nonce = System.currentTimeMillis();
		final String newUriString = uriString + "?nonce=" + nonce;
		
		Uri uri = Uri.parse(newUriString);
		Log.d(LOG_TAG, "testRead uri:" + uri);

		boolean result;
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);

			// Any earlier temp file is deleted first; if that fails, the throw lands in the catch
			// below and becomes a false result.
			File file = new File(getSDCardTempFile());
			if (file.exists()) {
				boolean ret = file.delete();
				if (!ret) {
					throw new RuntimeException("can not delete");
				}
			}
			OutputStream out = new FileOutputStream(file);

			copyInToOut(in, out);
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		}

		ContentValues values = new ContentValues();
		values.put("operation", "read");
		values.put("result", result);
		// The update is sent after the try block on both the success and the failure path.
		context.getContentResolver().update(uri, values, null, null);
	}

	public static void testWrite(Context context, String uriString, String fileName) {
		
		long nonce = System.currentTimeMillis();		
		final String newUriString = uriString + "?nonce=" + nonce;
		
		Uri uri = Uri.parse(newUriString);
		Log.d(LOG_TAG, "testWrite uri:" + uri + " fileName:" + fileName);

		boolean result;
		try {
			// The provider output stream is opened before the source file is checked, so a missing
			// file is reported as a failed write.
			OutputStream out = context.getContentResolver().openOutputStream(uri);

			File file = new File(getSDCardFilePath(fileName));
			if (!file.exists()) {
				throw new RuntimeException("the file should exist. fileName:" + fileName);
			}
			InputStream in = new FileInputStream(file);

			copyInToOut(in, out);
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		}

		ContentValues values = new ContentValues();
		values.put("operation", "write");
		// The result is reported as false when the copy threw.
		values.put("result", result);
		context.getContentResolver().update(uri, values, null, null);
	}

	private static void copyInToOut(InputStream in, OutputStream out) throws Throwable {

		// Copies in chunks of up to 1000 bytes and writes only the count each read returned, until
		// read signals end of stream with -1.
		byte[] buffer = new byte[1000];
		while (true) {
			int num = in.read(buffer);
			if (num == -1) {
				break;
			}
			out.write(buffer, 0, num);
		}

		in.close();
		out.close();
	}

	private static String getSDCardFilePath(String fileName) {
		return Environment.getExternalStorageDirectory() + "/" + fileName;
	}

	private static String getSDCardTempFile() {
		String fileName = "imageprovider_test_file";
		return Environment.getExternalStorageDirectory() + "/" + fileName;
	}
}
