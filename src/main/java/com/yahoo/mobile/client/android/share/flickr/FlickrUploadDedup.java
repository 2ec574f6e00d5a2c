/*
 * Exposes a native upload-dedup record to Java, and every accessor forwards the stored handle to
 * its matching native method. The package-private constructor pairs the handle with a finalizer
 * object held in a field. When this wrapper becomes unreachable, that finalizer goes too and hands
 * the handle to native_destructor. copy returns whatever wrapper native_copy builds.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrUploadDedup {
    // Member variables.
    private final long mNativeHandle;
    /**
     * Never read. It only has to stay reachable as long as this wrapper does, so that its finalize
     * runs after this object is collected.
     */
    private final FlickrUploadDedup$UploadDedupFinalizer mFinalizer;

    // Instance methods.
    public FlickrUploadDedup copy() { return native_copy(mNativeHandle); }

    public Flickr.UploadDedupStatus getIsDuplicate() {
        int result = native_getIsDuplicate(mNativeHandle);

        // Compares the native int against the NOT_DUP and DUP status codes. Any other value,
        // including one the enum does not define, becomes NOT_READY.
        if (result == Flickr.UploadDedupStatus.NOT_DUP.getStatus()) {
            return Flickr.UploadDedupStatus.NOT_DUP;
        } else if (result == Flickr.UploadDedupStatus.DUP.getStatus()) {
            return Flickr.UploadDedupStatus.DUP;
        } else {
             return Flickr.UploadDedupStatus.NOT_READY;
        }
    }
    
    /**
     * Takes the raw numeric status rather than the enum. If native code stores a value other than
     * the NOT_DUP or DUP code unchanged, getIsDuplicate reads it back as NOT_READY.
     */
    public boolean setIsDuplicate(int isDuplicate) {
        return native_setIsDuplicate(mNativeHandle, isDuplicate);
    }

    public String getPhotoId() { return native_getPhotoId(mNativeHandle); }
    public boolean setPhotoId(String photoId) {
        return native_setPhotoId(mNativeHandle, photoId);
    }

    // Package methods.
    FlickrUploadDedup(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new FlickrUploadDedup$UploadDedupFinalizer(mNativeHandle);
    }

    // Native methods.
    private native FlickrUploadDedup native_copy(long nativeHandle);
    /**
     * Package-visible and static so the finalizer class can call it with only a handle, without a
     * wrapper instance.
     */
    static native void native_destructor(long nativeHandle);

    private native int native_getIsDuplicate(long nativeHandle);
    private native boolean native_setIsDuplicate(long nativeHandle,
            int isDuplicate);
    private native String native_getPhotoId(long nativeHandle);
    private native boolean native_setPhotoId(long nativeHandle, String photoId);
}
