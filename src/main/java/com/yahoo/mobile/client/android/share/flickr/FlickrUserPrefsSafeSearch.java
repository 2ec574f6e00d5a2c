/*
 * Wraps a native safe-search preference record holding an nsid and a safe-search setting. Every
 * accessor forwards the stored handle to a native method. The setting crosses as an int, converted
 * by PrefsSafeSearch.fromInt on read and getInt on write. A finalizer object made in the
 * constructor passes the handle to native_destructor after this wrapper is collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrUserPrefsSafeSearch {
    // Member variables.
    private final long mNativeHandle;
    private final FlickrUserPrefsSafeSearch$UserPrefsSafeSearchFinalizer mFinalizer;

    // Instance methods.
    public FlickrUserPrefsSafeSearch copy() {
        return native_copy(mNativeHandle);
    }

    public String getNsid() { return native_getNsid(mNativeHandle); }
    public boolean setNsid(String nsid) {
        return native_setNsid(mNativeHandle, nsid);
    }

    public Flickr.PrefsSafeSearch getSafeSearch() {
        int safeSearch = native_getSafeSearch(mNativeHandle);
        return Flickr.PrefsSafeSearch.fromInt(safeSearch);
    }
    public boolean setSafeSearch(Flickr.PrefsSafeSearch safeSearch) {
        // A null safeSearch throws NullPointerException before the native setter is called.
        return native_setSafeSearch(mNativeHandle, safeSearch.getInt());
    }

    // Package methods.
    FlickrUserPrefsSafeSearch(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new FlickrUserPrefsSafeSearch$UserPrefsSafeSearchFinalizer(mNativeHandle);
    }

    // Native methods.
    private native FlickrUserPrefsSafeSearch native_copy(long nativeHandle);
    static native void native_destructor(long nativeHandle);

    private native String native_getNsid(long nativeHandle);
    private native boolean native_setNsid(long nativeHandle, String nsid);
    private native int native_getSafeSearch(long nativeHandle);
    private native boolean native_setSafeSearch(long nativeHandle,
            int safeSearch);
}
