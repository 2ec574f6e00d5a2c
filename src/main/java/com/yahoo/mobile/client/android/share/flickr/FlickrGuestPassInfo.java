package com.yahoo.mobile.client.android.share.flickr;

/**
 * @brief Stores the information needed to access a Photo Stream and Protected Videos using Guest
 * Pass authorization
 * Wrapper class around the internal native FlickrGuestPassInfo.
 */
public class FlickrGuestPassInfo {

    private final long mNativeHandle;

    private final GuestPassInfoFinalizer mFinalizer;

    /**
     * Frees the native guest pass info when the wrapper becomes unreachable.
     */
    static class GuestPassInfoFinalizer {
        private final long mNativeHandle;

        GuestPassInfoFinalizer(long handle) {
            mNativeHandle = handle;
        }

        @Override
        public void finalize() {
            try {
                super.finalize();
            }
            catch (Throwable e) {
                // ignore
            }
            finally {
                // In finally so the native object is destroyed even if super.finalize throws.
                native_destructor(mNativeHandle);
            }
        }
    }

    /**
     * Returns a copy of this object
     */
    public FlickrGuestPassInfo copy() {
        // The returned copy carries its own handle and finalizer, so it can outlive this object.
        return native_copy(mNativeHandle);
    }

    /**
     * Returns true if this links to a Photo Stream, false if it links to a Protected Video.
     */
    public boolean getIsPhotoStream() {
        return native_getIsPhotoStream(mNativeHandle);
    }
    /**
     * Sets whether the link is to a Photo Stream or a Protected Video.
     */
    public boolean setIsPhotoStream(final boolean b) {
        // Setters return the native layer's result flag, which callers may check for failure.
        return native_setIsPhotoStream(mNativeHandle, b);
    }
    /**
     * Returns the nsid for a Photo Stream or video link.
     */
    public String getOwnerId() {
        return native_getOwnerId(mNativeHandle);
    }
    /**
     * Sets the nsid for a Photo Stream or video link.
     */
    public boolean setOwnerId(final String s) {
        return native_setOwnerId(mNativeHandle, s);
    }
    /**
     * Returns the optional start photo unique identifier for a Photo Stream link.
     */
    public String getPhotoId() {
        return native_getPhotoId(mNativeHandle);
    }
    /**
     * Sets the optional start photo unique identifier for a Photo Stream link.
     */
    public boolean setPhotoId(final String s) {
        return native_setPhotoId(mNativeHandle, s);
    }
    /**
     * Returns the optional photoset id.
     */
    public String getPhotosetId() {
        return native_getPhotosetId(mNativeHandle);
    }
    /**
     * Sets the optional photoset id.
     */
    public boolean setPhotosetId(final String s) {
        return native_setPhotosetId(mNativeHandle, s);
    }

    /**
     * Package-private; takes ownership of a live native handle for the finalizer to free.
     */
    FlickrGuestPassInfo(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new GuestPassInfoFinalizer(mNativeHandle);
    }

    private native FlickrGuestPassInfo native_copy(long mNativeHandle);
    static native void native_destructor(long nativeHandle);
    private native boolean native_getIsPhotoStream(long mNativeHandle);
    private native boolean native_setIsPhotoStream(long mNativeHandle, boolean b);
    private native String native_getOwnerId(long mNativeHandle);
    private native boolean native_setOwnerId(long mNativeHandle, String s);
    private native String native_getPhotoId(long mNativeHandle);
    private native boolean native_setPhotoId(long mNativeHandle, String s);
    private native String native_getPhotosetId(long mNativeHandle);
    private native boolean native_setPhotosetId(long mNativeHandle, String s);
}
