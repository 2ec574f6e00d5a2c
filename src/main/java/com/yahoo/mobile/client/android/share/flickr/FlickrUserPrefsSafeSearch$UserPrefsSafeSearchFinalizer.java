/*
 * When the garbage collector finalizes this object, it passes the stored handle to
 * FlickrUserPrefsSafeSearch.native_destructor, inside finally so that a throwing super.finalize
 * cannot skip that call.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrUserPrefsSafeSearch$UserPrefsSafeSearchFinalizer {
    private final long mNativeHandle;

    FlickrUserPrefsSafeSearch$UserPrefsSafeSearchFinalizer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            // Ignore.
        } finally {
            FlickrUserPrefsSafeSearch.native_destructor(mNativeHandle);
        }
    }
}
