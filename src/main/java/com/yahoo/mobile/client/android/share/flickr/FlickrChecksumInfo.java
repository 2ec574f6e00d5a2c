/*
 * Wraps a native checksum-info object by its long handle: a remaining-photo count and a status
 * string, each with a getter and a setter. The setters return the native call's boolean result.
 * copy asks the native side for a new wrapper object. A ChecksumInfoFinalizer held in mFinalizer
 * calls native_destructor with the handle once this wrapper is garbage-collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrChecksumInfo {
    // releases the native object once this instance is garbage-collected
    private final ChecksumInfoFinalizer mFinalizer;
    private final long mNativeHandle;

    FlickrChecksumInfo(final long inNativeHandle) {
        mNativeHandle = inNativeHandle;
        mFinalizer = new ChecksumInfoFinalizer(mNativeHandle);
    }

    public FlickrChecksumInfo copy() {
        // The returned object is built natively and carries its own handle and finalizer.
        return native_copy(mNativeHandle);
    }

    public int getPhotoRemaining() {
        return native_getPhotoRemaining(mNativeHandle);
    }

    public boolean setPhotoRemaining(final int inRemaining) {
        return native_setPhotoRemaining(mNativeHandle, inRemaining);
    }

    public String getStatus() {
        return native_getStatus(mNativeHandle);
    }

    public boolean setStatus(final String inStatus) {
        return native_setStatus(mNativeHandle, inStatus);
    }

    private native FlickrChecksumInfo native_copy(final long handle);

    private native int native_getPhotoRemaining(final long handle);

    private native boolean native_setPhotoRemaining(final long handle, int remaining);

    private native String native_getStatus(final long handle);

    private native boolean native_setStatus(final long handle, String status);

    static native void native_destructor(long nativeHandle);

    /**
     * Held by a FlickrChecksumInfo as its mFinalizer member. When it is garbage-collected, its finalize method calls
     * the native destructor of the FlickrChecksumInfo.
     */
    static class ChecksumInfoFinalizer {
        private final long mNativeHandle;

        ChecksumInfoFinalizer(final long nativeHandle) {
            mNativeHandle = nativeHandle;
        }

        @Override
        public void finalize() {
            try {
                // Placing native_destructor in finally ensures it runs even if super.finalize
                // throws; the throwable is swallowed.
                super.finalize();
            } catch (Throwable t) {
            } finally {
                FlickrChecksumInfo.native_destructor(mNativeHandle);
            }
        }
    }
}
