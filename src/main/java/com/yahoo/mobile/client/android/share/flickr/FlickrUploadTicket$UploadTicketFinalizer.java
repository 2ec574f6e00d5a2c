/*
 * When finalized by the garbage collector, it passes its stored handle to
 * FlickrUploadTicket.native_destructor, inside finally so that a throwing super.finalize cannot
 * skip that call.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrUploadTicket$UploadTicketFinalizer {
    private final long mNativeHandle;

    FlickrUploadTicket$UploadTicketFinalizer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            // Ignore.
        } finally {
            FlickrUploadTicket.native_destructor(mNativeHandle);
        }
    }
}
