/*
 * When the garbage collector finalizes this object, it passes the stored native handle to
 * FlickrUploadDedup.native_destructor, inside finally so that a throwing super.finalize cannot
 * skip that call.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrUploadDedup$UploadDedupFinalizer {
    private final long mNativeHandle;

    FlickrUploadDedup$UploadDedupFinalizer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            // Ignore.
        } finally {
            FlickrUploadDedup.native_destructor(mNativeHandle);
        }
    }
}
