/*
 * When the garbage collector finalizes this object, it passes the stored handle to
 * FlickrUserPrefsPrivacy.native_destructor, inside finally so that a throwing super.finalize
 * cannot skip that call.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrUserPrefsPrivacy$UserPrefsPrivacyFinalizer {
    private final long mNativeHandle;

    FlickrUserPrefsPrivacy$UserPrefsPrivacyFinalizer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            // Ignore.
        } finally {
            FlickrUserPrefsPrivacy.native_destructor(mNativeHandle);
        }
    }
}
