/*
 * Wraps a native upload-status object held by a long handle, with Java getters and setters for its
 * count, limit and status that each forward the handle to a native method. Freeing is delegated to
 * a separate UploadStatusFinalizer holding the same handle, whose finalize calls native_destructor
 * once the helper is collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrUploadStatus {
    /**
     * Only this wrapper references the helper, so both become unreachable together and the native
     * object is freed then.
     */
    private final UploadStatusFinalizer mFinalizer;
    private final long mNativeHandle;

    /**
     * Package-private, so instances come from this package or from native code.
     */
    FlickrUploadStatus(long nativeHandle) {
        this.mNativeHandle = nativeHandle;
        this.mFinalizer = new UploadStatusFinalizer(nativeHandle);
    }

    /**
     * Static so the helper can call it without a wrapper instance.
     */
    static native void native_destructor(long nativeHandle);

    /**
     * Returns a wrapper built by native code from this handle.
     */
    public FlickrUploadStatus copy() {
        return native_copy(this.mNativeHandle);
    }

    public int getCount() {
        return native_getCount(this.mNativeHandle);
    }

    public boolean setCount(int count) {
        return native_setCount(this.mNativeHandle, count);
    }

    public int getLimit() {
        return native_getLimit(this.mNativeHandle);
    }

    public boolean setLimit(int limit) {
        return native_setLimit(this.mNativeHandle, limit);
    }

    public String getStatus() {
        return native_getStatus(this.mNativeHandle);
    }

    public boolean setStatus(String status) {
        return native_setStatus(this.mNativeHandle, status);
    }

    private native FlickrUploadStatus native_copy(long nativeHandle);

    private native int native_getCount(long nativeHandle);

    private native int native_getLimit(long nativeHandle);

    private native String native_getStatus(long nativeHandle);

    private native boolean native_setCount(long nativeHandle, int count);

    private native boolean native_setLimit(long nativeHandle, int limit);

    private native boolean native_setStatus(long nativeHandle, String status);

    /**
     * Keeps its own copy of the handle so the destructor call needs nothing from the wrapper.
     */
    static class UploadStatusFinalizer {
        private final long mNativeHandle;

        UploadStatusFinalizer(long nativeHandle) {
            this.mNativeHandle = nativeHandle;
        }

        @Override
        public void finalize() {
            try {
                super.finalize();
            } catch (Throwable th) {
            } finally {
                // Runs in finally so the native object is released even when super.finalize
                // throws.
                FlickrUploadStatus.native_destructor(this.mNativeHandle);
            }
        }
    }
}
