/*
 * When the garbage collector finalizes this object, it passes the stored handle to
 * FlickrUserPrefsSafetyLevel.native_destructor, inside finally so that a throwing super.finalize
 * cannot skip that call.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrUserPrefsSafetyLevel$UserPrefsSafetyLevelFinalizer {
    private final long mNativeHandle;

    FlickrUserPrefsSafetyLevel$UserPrefsSafetyLevelFinalizer(
            long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            // Ignore.
        } finally {
            FlickrUserPrefsSafetyLevel.native_destructor(mNativeHandle);
        }
    }
}
