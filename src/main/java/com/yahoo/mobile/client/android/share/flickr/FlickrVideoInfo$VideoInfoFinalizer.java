/*
 * When the garbage collector finalizes this object, it passes the stored handle to
 * FlickrVideoInfo.native_destructor, inside finally so that a throwing super.finalize cannot skip
 * that call.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrVideoInfo$VideoInfoFinalizer {
    private final long mNativeHandle;

    FlickrVideoInfo$VideoInfoFinalizer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            // Ignore.
        } finally {
            FlickrVideoInfo.native_destructor(mNativeHandle);
        }
    }
}
