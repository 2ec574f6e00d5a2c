/*
 * Wraps a native record of a user's geo preferences: an nsid string, a geo permission and an
 * import-EXIF-location flag. Each accessor forwards the stored handle to a native method. The
 * permission crosses as an int, mapped by PrefsGeoPerms.fromInt when read and by getInt when
 * written. The constructor attaches a finalizer object so that the handle reaches
 * native_destructor after this wrapper is collected.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrUserPrefsGeoPerms {
    // Member variables.
    private final long mNativeHandle;
    private final FlickrUserPrefsGeoPerms$UserPrefsGeoPermsFinalizer mFinalizer;

    // Instance methods.
    public FlickrUserPrefsGeoPerms copy() {
        return native_copy(mNativeHandle);
    }

    public Flickr.PrefsGeoPerms getGeoPerms() {
        int geoPerm = native_getGeoPerms(mNativeHandle);
        return Flickr.PrefsGeoPerms.fromInt(geoPerm);
    }
    public boolean setGeoPerms(Flickr.PrefsGeoPerms geoPerm) {
        // A null geoPerm throws NullPointerException before the native call is made.
        return native_setGeoPerms(mNativeHandle, geoPerm.getInt());
    }

    public boolean getImportExifLocation() {
        return native_getImportExifLocation(mNativeHandle);
    }
    public boolean setImportExifLocation(boolean importExifLocation) {
        return native_setImportExifLocation(mNativeHandle, importExifLocation);
    }

    public String getNsid() { return native_getNsid(mNativeHandle); }
    public boolean setNsid(String nsid) {
        return native_setNsid(mNativeHandle, nsid);
    }

    // Package methods.
    FlickrUserPrefsGeoPerms(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mFinalizer = new FlickrUserPrefsGeoPerms$UserPrefsGeoPermsFinalizer(mNativeHandle);
    }

    // Native methods.
    private native FlickrUserPrefsGeoPerms native_copy(long nativeHandle);
    /**
     * Static so the finalizer can call it with a bare handle.
     */
    static native void native_destructor(long nativeHandle);

    private native int native_getGeoPerms(long nativeHandle);
    private native boolean native_setGeoPerms(long nativeHandle, int geoPerm);
    private native boolean native_getImportExifLocation(long nativeHandle);
    private native boolean native_setImportExifLocation(long nativeHandle,
            boolean importExifLocation);
    private native String native_getNsid(long nativeHandle);
    private native boolean native_setNsid(long nativeHandle, String nsid);
}
