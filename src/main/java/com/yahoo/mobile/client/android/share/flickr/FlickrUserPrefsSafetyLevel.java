/*
 * Wraps a native safety-level preference record holding an nsid and a level. Accessors forward the
 * stored handle to native methods. The level crosses as an int, converted by
 * PrefsSafetyLevel.fromInt when read and getInt when written. The constructor attaches a finalizer
 * object that passes the handle to native_destructor once this wrapper is collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrUserPrefsSafetyLevel {
    // Member variables.
    private final long mNativeHandle;
    private final FlickrUserPrefsSafetyLevel$UserPrefsSafetyLevelFinalizer mFinalizer;

    // Instance methods.
    public FlickrUserPrefsSafetyLevel copy() {
        return native_copy(mNativeHandle);
    }

    public String getNsid() { return native_getNsid(mNativeHandle); }
    public boolean setNsid(String nsid) {
        return native_setNsid(mNativeHandle, nsid);
    }

    public Flickr.PrefsSafetyLevel getSafetyLevel() {
        int safetyLevel = native_getSafetyLevel(mNativeHandle);
        return Flickr.PrefsSafetyLevel.fromInt(safetyLevel);
    }
    public boolean setSafetyLevel(Flickr.PrefsSafetyLevel safetyLevel) {
        // A null safetyLevel throws NullPointerException before native code is reached.
        return native_setSafetyLevel(mNativeHandle, safetyLevel.getInt());
    }

    // Package methods.
    FlickrUserPrefsSafetyLevel(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new FlickrUserPrefsSafetyLevel$UserPrefsSafetyLevelFinalizer(mNativeHandle);
    }

    // Native methods.
    private native FlickrUserPrefsSafetyLevel native_copy(long nativeHandle);
    static native void native_destructor(long nativeHandle);

    private native String native_getNsid(long nativeHandle);
    private native boolean native_setNsid(long nativeHandle, String nsid);
    private native int native_getSafetyLevel(long nativeHandle);
    private native boolean native_setSafetyLevel(long nativeHandle,
            int safetyLevel);
}
