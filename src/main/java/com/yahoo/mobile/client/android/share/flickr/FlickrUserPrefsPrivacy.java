/*
 * Wraps a native privacy-preference record holding an nsid and a privacy setting. Accessors
 * forward the stored handle to native methods. The setting travels as an int, turned into the enum
 * by PrefsPrivacy.fromInt and back by getInt. The constructor attaches a finalizer object that
 * hands the handle to native_destructor once this wrapper is collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrUserPrefsPrivacy {
    // Member variables.
    private final long mNativeHandle;
    private final FlickrUserPrefsPrivacy$UserPrefsPrivacyFinalizer mFinalizer;

    // Instance methods.
    public FlickrUserPrefsPrivacy copy() {
        return native_copy(mNativeHandle);
    }

    public String getNsid() { return native_getNsid(mNativeHandle); }
    public boolean setNsid(String nsid) {
        return native_setNsid(mNativeHandle, nsid);
    }

    public Flickr.PrefsPrivacy getPrivacy() {
        int privacy = native_getPrivacy(mNativeHandle);
        return Flickr.PrefsPrivacy.fromInt(privacy);
    }
    public boolean setPrivacy(Flickr.PrefsPrivacy privacy) {
        // A null privacy throws NullPointerException before native code runs.
        return native_setPrivacy(mNativeHandle, privacy.getInt());
    }

    // Package methods.
    FlickrUserPrefsPrivacy(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new FlickrUserPrefsPrivacy$UserPrefsPrivacyFinalizer(mNativeHandle);
    }

    // Native methods.
    private native FlickrUserPrefsPrivacy native_copy(long nativeHandle);
    static native void native_destructor(long nativeHandle);

    private native String native_getNsid(long nativeHandle);
    private native boolean native_setNsid(long nativeHandle, String nsid);
    private native int native_getPrivacy(long nativeHandle);
    private native boolean native_setPrivacy(long nativeHandle, int privacy);
}
