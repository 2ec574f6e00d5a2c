/*
 * When the garbage collector finalizes this object, it passes the stored handle to
 * FlickrVideoStream.native_destructor, inside finally so that a throwing super.finalize cannot
 * skip that call.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrVideoStream$VideoStreamFinalizer {
    private final long mNativeHandle;

    FlickrVideoStream$VideoStreamFinalizer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            // Ignore.
        } finally {
            FlickrVideoStream.native_destructor(mNativeHandle);
        }
    }
}
