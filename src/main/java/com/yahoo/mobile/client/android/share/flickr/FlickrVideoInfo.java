/*
 * Wraps a native video-info record of six int fields: duration, width, height, and failed, pending
 * and ready values. Every getter returns the native int unchanged, and every setter passes its
 * argument through with no range check, returning the native boolean. The package-private
 * constructor attaches a finalizer object that hands the handle to native_destructor after this
 * wrapper is collected. copy returns whatever native_copy builds from the same handle.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrVideoInfo {
    // Member variables.
    private final long mNativeHandle;
    /**
     * Never read. Holding it here ties the finalizer's lifetime to this wrapper, so its finalize
     * runs only after the wrapper is unreachable.
     */
    private final FlickrVideoInfo$VideoInfoFinalizer mFinalizer;

    // Instance methods.
    public FlickrVideoInfo copy() { return native_copy(mNativeHandle); }

    public int getDuration() { return native_getDuration(mNativeHandle); }
    public boolean setDuration(int duration) {
        return native_setDuration(mNativeHandle, duration);
    }

    public int getFailed() { return native_getFailed(mNativeHandle); }
    public boolean setFailed(int failed) {
        return native_setFailed(mNativeHandle, failed);
    }

    public int getHeight() { return native_getHeight(mNativeHandle); }
    public boolean setHeight(int height) {
        return native_setHeight(mNativeHandle, height);
    }

    public int getPending() { return native_getPending(mNativeHandle); }
    public boolean setPending(int pending) {
        return native_setPending(mNativeHandle, pending);
    }

    public int getReady() { return native_getReady(mNativeHandle); }
    public boolean setReady(int ready) {
        return native_setReady(mNativeHandle, ready);
    }

    public int getWidth() { return native_getWidth(mNativeHandle); }
    public boolean setWidth(int width) {
        return native_setWidth(mNativeHandle, width);
    }

    // Package methods.
    FlickrVideoInfo(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new FlickrVideoInfo$VideoInfoFinalizer(mNativeHandle);
    }

    // Native methods.
    private native FlickrVideoInfo native_copy(long nativeHandle);
    /**
     * Static so the finalizer can call it with a bare handle and no wrapper instance.
     */
    static native void native_destructor(long nativeHandle);

    private native int native_getDuration(long nativeHandle);
    private native boolean native_setDuration(long nativeHandle, int duration);
    private native int native_getFailed(long nativeHandle);
    private native boolean native_setFailed(long nativeHandle, int failed);
    private native int native_getHeight(long nativeHandle);
    private native boolean native_setHeight(long nativeHandle, int height);
    private native int native_getPending(long nativeHandle);
    private native boolean native_setPending(long nativeHandle, int pending);
    private native int native_getReady(long nativeHandle);
    private native boolean native_setReady(long nativeHandle, int ready);
    private native int native_getWidth(long nativeHandle);
    private native boolean native_setWidth(long nativeHandle, int width);
}
