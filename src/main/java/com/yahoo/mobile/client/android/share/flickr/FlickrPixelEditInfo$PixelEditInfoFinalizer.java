/*
 * Frees the native object behind a pixel edit info during garbage collection, using the handle
 * stored here.
 */
package com.yahoo.mobile.client.android.share.flickr;

class PixelEditInfoFinalizer {
	private final long mNativeHandle;

	PixelEditInfoFinalizer(long nativeHandle) {
		mNativeHandle = nativeHandle;
	}

	@Override
	public void finalize() {
		try {
			super.finalize();
		} catch (Throwable t) {
			// catch. do not throw in finalize
		} finally {
			// Finally makes sure this runs even when super.finalize throws.
			FlickrPixelEditInfo.native_destructor(mNativeHandle);
		}
	}
}
