/*
 * When the garbage collector finalizes this object, it passes the stored handle to
 * FlickrUserPrefsGeoPerms.native_destructor, inside finally so that a throwing super.finalize
 * cannot skip that call.
 */
package com.yahoo.mobile.client.android.share.flickr;

class FlickrUserPrefsGeoPerms$UserPrefsGeoPermsFinalizer {
    private final long mNativeHandle;

    FlickrUserPrefsGeoPerms$UserPrefsGeoPermsFinalizer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            // Ignore.
        } finally {
            FlickrUserPrefsGeoPerms.native_destructor(mNativeHandle);
        }
    }
}
